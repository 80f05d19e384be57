// Host platform stand-in: listens to tree node clicks, which this host never raises.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
}
