package hp.ov.util;

/**
 * Builds the pieces of XML text that OSPFViewTableMessage strings together. Values are written as
 * given, so they must already be XML-escaped.
 */
public final class XMLutil {

    private XMLutil() {}

    /** @return the start tag &lt;name&gt; */
    public static String makeStartElement(String name) {
        return "<" + name + ">";
    }

    /** @return the end tag &lt;/name&gt; */
    public static String makeEndElement(String name) {
        return "</" + name + ">";
    }

    /** @return a start tag &lt;name left open for attributes */
    public static String openElementWithAttribute(String name) {
        return "<" + name;
    }

    /** @return one attribute, name="value", with a leading space */
    public static String addAttribute(String name, String value) {
        return " " + name + "=\"" + value + "\"";
    }

    /** @return the end of a start tag opened by openElementWithAttribute */
    public static String closeElement() {
        return ">";
    }

    /** @return the end of an element opened by openElementWithAttribute that holds only attributes */
    public static String endElementWithAttribute(String name) {
        return "/>";
    }
}
