// Host platform stand-in: a label whose text is sent to the browser.
package kd.bos.form.control;

public class Label extends Control {

    public Label(String key) {
        super(key);
    }

    public void setText(String text) {
        send("setText " + text);
    }
}
