// Host platform stand-in: a plug-in entry of a form config.
package kd.bos.entity.plugin;

public class Plugin {

    private final String className;

    public Plugin(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
