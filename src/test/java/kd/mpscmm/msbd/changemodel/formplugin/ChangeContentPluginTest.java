/*
 * Drives the change-content page through HostShell and checks the lines the page sends: label
 * texts, tree nodes, focus, expand and collapse calls, and field colours. run clears
 * IFormView.SENT, plays commands on a view and returns a copy of what was sent, and starting and
 * marks filter those lines by prefix or by the red colour. Each test opens a fresh copy of the
 * sample data, either source bill demo_bill 1001 or its change bill demo_xbill 3001, which is
 * opened with content_type xbill.
 */
package kd.mpscmm.msbd.changemodel.formplugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.HostShell;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.QueryServiceHelper;

class ChangeContentPluginTest {

    private static final String DATA = "stubs/sample.json";

    private static List<String> run(IFormView view, String... commands) {
        // Clearing first keeps the lines from opening and from earlier commands out of the result.
        IFormView.SENT.clear();
        for (String command : commands) {
            HostShell.run(view, command);
        }
        // A copy is returned because SENT is cleared again by the next run or open.
        return new ArrayList<>(IFormView.SENT);
    }

    private static List<String> starting(List<String> sent, String prefix) {
        return sent.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    private static List<String> marks(List<String> sent) {
        // Only red marks count here, so clearing calls, which end in #000000, are left out.
        return sent.stream().filter(line -> line.endsWith("#FF0000")).toList();
    }

    @Test
    void startOpensBillWithLabelsTreeAndLatestMarks() throws Exception {
        PrintStream out = System.out;
        InputStream in = System.in;
        // Standard output is captured so the lines main prints can be read back.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, UTF_8));
        // Empty standard input makes main's command loop end right after the page opens.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            HostShell.main(new String[]{DATA, "demo_bill", "1001"});
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        List<String> sent = printed.toString(UTF_8).lines().toList();
        // The label shows the latest logged version plus one, so a latest log of version 2 gives
        // version 3.
        assertTrue(sent.contains("versioninfo setText 版本信息(第3版)"));
        assertTrue(sent.contains("changelabel setText 最近一次变更"));
        assertTrue(sent.contains("changetreeview         1001_2_billentry_2002_qty 数量: 15 → 20"));
        // Only the latest version's fields are red: the header remark, and qty and price of source
        // row 2002, which is index 1 of billentry.
        assertEquals(List.of("field remark color #FF0000", "cell billentry[1].qty color #FF0000",
                "cell billentry[1].price color #FF0000"), marks(sent));
    }

    @Test
    void openOnChangeBillMarksItsRowsOfTheSourceRows() throws Exception {
        HostShell.open(DATA, "demo_xbill", "3001", "xbill");
        assertTrue(IFormView.SENT.contains("versioninfo setText 版本信息(第3版)"));
        // On the change bill the same logs land on index 0, the row whose sourceentryid is 2002.
        assertEquals(List.of("field remark color #FF0000", "cell billentry[0].qty color #FF0000",
                "cell billentry[0].price color #FF0000"), marks(IFormView.SENT));
    }

    @Test
    void allVersionsOnAndOffOnChangeBill() throws Exception {
        IFormView view = HostShell.open(DATA, "demo_xbill", "3001", "xbill");
        // allversion flips the isallversion field, and the page is expected to relabel and rebuild
        // the tree over every version.
        List<String> on = run(view, "allversion");
        assertTrue(on.contains("changelabel setText 全部变更"));
        assertTrue(on.contains("changetreeview     1001_1 第1版→第2版"));
        // Five red marks with all versions, against three for the latest version alone.
        assertEquals(5, marks(on).size());
        List<String> off = run(view, "allversion");
        assertTrue(off.contains("changelabel setText 最近一次变更"));
        assertFalse(off.contains("changetreeview     1001_1 第1版→第2版"));
        // Switching back clears version 1's marks in black. Index 1 of the change bill holds
        // source row 2001.
        assertTrue(off.contains("cell billentry[1].qty color #000000"));
        assertEquals(3, marks(off).size());
    }

    @Test
    void searchFocusesMatchesInTurnAndWraps() throws Exception {
        IFormView view = HostShell.open(DATA, "demo_bill", "1001", null);
        // Repeating one search moves focus through the matches in tree order and wraps: version 2
        // row 2002 qty, version 1 row 2001 qty, then 2002 again.
        List<String> sent = run(view, "allversion", "search 数量", "search 数量", "search 数量");
        assertEquals(List.of("changetreeview focusNode 1001_2_billentry_2002_qty",
                "changetreeview focusNode 1001_1_billentry_2001_qty",
                "changetreeview focusNode 1001_2_billentry_2002_qty"), starting(sent, "changetreeview focusNode"));
        // A search with empty text is expected to send no lines at all.
        assertEquals(List.of(), run(view, "search "));
    }

    @Test
    void refreshShowsChangeLoggedAfterOpening() throws Exception {
        IFormView view = HostShell.open(DATA, "demo_bill", "1001", null);
        DynamicObject log = new DynamicObject("demo_bill_xlog");
        log.putAll(Map.of("srcbillid", 1001L, "srcbillversion", 3L, "entrykey", "", "fieldkey", "supplier",
                "fieldname", "供应商", "oldvalue", "乙公司", "newvalue", "丙公司"));
        // The new log row goes straight into the store after the page has opened, so only refresh
        // can bring it onto the page.
        QueryServiceHelper.STORE.get("demo_bill_xlog").add(log);
        List<String> sent = run(view, "refresh");
        // A version 3 log raises the label from 3 to 4.
        assertTrue(sent.contains("versioninfo setText 版本信息(第4版)"));
        // A header field's leaf uses billhead as its row part: 1001_3_billhead_supplier.
        assertTrue(sent.contains("changetreeview         1001_3_billhead_supplier 供应商: 乙公司 → 丙公司"));
    }

    @Test
    void expandShowsEveryLeafAndCollapseAllButRoot() throws Exception {
        IFormView view = HostShell.open(DATA, "demo_bill", "1001", null);
        // After switching to all versions, expand is expected to show five nodes, one per leaf.
        assertEquals(5, starting(run(view, "allversion", "expand"), "changetreeview showNode").size());
        List<String> collapsed = starting(run(view, "collapse"), "changetreeview collapse");
        // Eleven collapse calls over the all-version tree, none of them for root 1001.
        assertEquals(11, collapsed.size());
        assertFalse(collapsed.contains("changetreeview collapse 1001"));
    }

    @Test
    void closeClearsMarksAndDropsPlugin() throws Exception {
        IFormView view = HostShell.open(DATA, "demo_bill", "1001", null);
        List<String> sent = run(view, "close");
        // close clears the latest marks in black, then sends the bill page, whose plugin list must
        // no longer hold ChangeContentPlugin.
        assertEquals(List.of("field remark color #000000", "cell billentry[1].qty color #000000",
                "cell billentry[1].price color #000000", "send page demo_bill:1001"), sent);
        assertFalse(IFormView.PAGES.get("demo_bill:1001").getFormShowParameter().getFormConfig().getPlugins().stream()
                .anyMatch(plugin -> plugin.getClassName().endsWith(".ChangeContentPlugin")));
        // The source bill's first enabled setting is not the change bill's.
        view = HostShell.open(DATA, "demo_xbill", "3001", "xbill");
        List<DynamicObject> settings = QueryServiceHelper.STORE.get("plat_changemodel");
        settings.get(1).putAll(Map.of("srcbill", "demo_bill", "enable", true));
        // The re-enabled setting moves to index 0, so a lookup by srcbill demo_bill finds it
        // first, and close on the change bill must still clear that bill's row 0.
        settings.add(0, settings.remove(1));
        assertTrue(run(view, "close").contains("cell billentry[0].qty color #000000"));
    }
}
