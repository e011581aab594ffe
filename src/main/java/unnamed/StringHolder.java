/*
 * Holds one mutable string, null until it is set.
 */
package unnamed;

public class StringHolder {

    public String value = null;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
