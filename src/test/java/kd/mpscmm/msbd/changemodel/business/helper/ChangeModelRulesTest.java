/*
 * Checks the module's rules against the sample data: when a field value counts as really changed,
 * which enabled change-model settings give a change-log entity for a source or change bill, and
 * what the log helpers read back for a bill's versions and entry rows.
 */
package kd.mpscmm.msbd.changemodel.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.form.HostShell;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;

class ChangeModelRulesTest {

    /**
     * HostShell.open clears the store and refills it from the sample file before each test, so no
     * test sees another's data.
     */
    @BeforeEach
    void openSample() throws Exception {
        HostShell.open("stubs/sample.json", "demo_bill", "1001", null);
    }

    @Test
    void realChangeIsToldFromNone() {
        assertFalse(CommonUtils.isRealChanged(new ChangeData("a", "a")));
        // Blank text is turned into null before comparing, so null and " " count as no change.
        assertFalse(CommonUtils.isRealChanged(new ChangeData(null, " ")));
        // Both numbers go through BigDecimal.compareTo, which ignores scale, so 1 and 1.00 are
        // equal, while 1.01 differs.
        assertFalse(CommonUtils.isRealChanged(new ChangeData(1, new BigDecimal("1.00"))));
        assertTrue(CommonUtils.isRealChanged(new ChangeData(1, new BigDecimal("1.01"))));
    }

    @Test
    void settingsFoundBySourceAndChangeBillButNotDisabled() {
        assertEquals("demo_bill_xlog", ChangeModelHelper.getXlogEntityId("demo_bill"));
        // The change bill is found on the second lookup, which filters by the change-bill key.
        assertEquals("demo_bill_xlog", ChangeModelHelper.getXlogEntityId("demo_xbill"));
        assertNull(ChangeModelHelper.getXlogEntityId("demo_order"));
    }

    @Test
    void logOfBillVersions() {
        // 0 is what getLatestVersion gives when the bill has no log rows.
        assertEquals(0, XlogHelper.getLatestVersion(1002L, "demo_bill_xlog").get("srcbillversion"));
        // With FALSE only the latest version's rows count. Header fields sit under HEAD with row
        // id "", and entry fields sit under the row id as text, in log order.
        assertEquals(Map.of(XlogHelper.HEAD, Map.of("", List.of("remark")), "billentry", Map.of("2002", List.of("qty", "price"))),
                XlogHelper.getLogFieldsMap(1001L, "demo_bill_xlog", Boolean.FALSE));
        // Change-bill rows are keyed by sourceentryid and numbered from 1, so source row 2002 is
        // this bill's first row.
        assertEquals(Map.of("2002", 1, "2001", 2), XlogHelper.getEntryIdSeqMap4XBill(
                QueryServiceHelper.query("demo_xbill", new QFilter[0], null).get(0)));
    }
}
