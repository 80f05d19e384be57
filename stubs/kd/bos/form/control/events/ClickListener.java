// Stand-in for the host form platform: listens to a control's clicks.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    void click(EventObject e);
}
