/*
 * Scans the layout and layout-* directories under RES_DIR, parses each XML layout and writes one
 * binding class per layout into the package directory under OUT_DIR. main drives the pass. For a
 * data-binding root it calls strip, which uses dropExpressions and writes a plain copy under
 * DB_RES_DIR. For every other layout it calls collect to gather id'd views as Field records and
 * merges them across configuration directories. Finally source renders each class. type, camel and
 * className turn tags and resource names into Java type, field and class names. A null entry in
 * rootTypes marks a layout that gets no class.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Makes view-binding classes from the layouts, the way Android's viewBinding does: one class per
 * layout (activity_main.xml -> ActivityMainBinding) with a field per view that has an id, camel-cased,
 * inflate(...), bind(View) and getRoot(). Data-binding layouts (root tag layout) and layouts marked
 * tools:viewBindingIgnore are left to their own classes; a data-binding layout is written to DB_RES_DIR
 * the way the data-binding compiler hands it to aapt: the view inside layout, less data and the
 * binding expressions (its *BindingImpl sets those), its root tagged layout/NAME_0 and the other
 * views that had expressions binding_N.
 * Usage: java build/ViewBindingGen.java RES_DIR OUT_DIR DB_RES_DIR
 */
public class ViewBindingGen {
    /**
     * Package of every generated class; main also turns it into the directory path under OUT_DIR.
     */
    static final String PKG = "com.fentalor.stock.databinding";
    /**
     * Generated code refers to layouts and ids through this fully qualified R class.
     */
    static final String R_CLASS = "com.cni.sec.hk.R";
    /**
     * The android and tools namespaces are only matched because the parser factory is
     * namespace-aware.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    /**
     * name is the camel-cased Java field, and id is the raw resource name used in R.id. type is
     * the declared Java type. include marks an include element whose type is the included layout's
     * binding class. root marks an id found on the layout's top element.
     */
    record Field(String name, String id, String type, boolean include, boolean optional, boolean root) {}

    public static void main(String[] args) throws Exception {
        File res = new File(args[0]);
        File out = new File(args[1], PKG.replace('.', '/'));
        out.mkdirs();
        // A TreeMap sorts the written classes by layout name, while each inner LinkedHashMap keeps
        // fields in document order.
        Map<String, Map<String, Field>> fields = new TreeMap<>();
        // A null value is a sentinel: the layout gets no class, and later variants of it are
        // skipped.
        Map<String, String> rootTypes = new TreeMap<>();
        Map<String, Boolean> merges = new TreeMap<>();
        File[] dirs = res.listFiles((d, n) -> n.equals("layout") || n.startsWith("layout-"));
        // listFiles returns null when RES_DIR is not a readable directory; nothing is written
        // then.
        if (dirs == null) return;
        // Files sort by path, so "layout" comes before "layout-land" and the other qualified
        // directories, as it is a prefix of their names.
        java.util.Arrays.sort(dirs);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        for (File dir : dirs) {
            File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
            if (files == null) continue;
            for (File xml : files) {
                // Strips the four characters of ".xml": activity_main.xml gives activity_main.
                String layout = xml.getName().substring(0, xml.getName().length() - 4);
                Element root = f.newDocumentBuilder().parse(xml).getDocumentElement();
                // The stripped copy keeps its configuration directory, e.g.
                // DB_RES_DIR/layout-land/NAME.xml.
                if (root.getTagName().equals("layout")) strip(root, layout, new File(args[2], dir.getName()));
                if (root.getTagName().equals("layout") || "true".equals(root.getAttributeNS(TOOLS, "viewBindingIgnore"))) {
                    // Drops fields gathered from earlier directories, so a data-binding or ignored
                    // variant anywhere removes the whole class.
                    fields.remove(layout);
                    rootTypes.put(layout, null);
                    continue;
                }
                // A layout already marked by the sentinel is not collected again in a later
                // directory.
                if (rootTypes.containsKey(layout) && rootTypes.get(layout) == null) continue;
                boolean main = dir.getName().equals("layout");
                Map<String, Field> map = fields.computeIfAbsent(layout, k -> new LinkedHashMap<>());
                Map<String, Field> found = new LinkedHashMap<>();
                // The first entry into the recursion is the top element, so only it is collected
                // with root set.
                collect(root, found, true);
                // The first directory to define a field keeps it. A later variant with a different
                // view type turns the field into a plain View with include cleared. For example,
                // TextView title in layout and Button title in layout-land give View title.
                for (Field fl : found.values()) {
                    Field old = map.get(fl.name);
                    if (old == null) map.put(fl.name, fl);
                    else if (!old.type.equals(fl.type)) map.put(fl.name, new Field(fl.name, fl.id, "android.view.View", false, old.optional, old.root));
                }
                // The base directory's root type always wins. A qualified directory only sets it
                // when no entry exists yet.
                if (main || !rootTypes.containsKey(layout)) {
                    // A merge root has no single view of its own, so the binding's root is typed
                    // as View.
                    rootTypes.put(layout, root.getTagName().equals("merge") ? "android.view.View" : type(root));
                    merges.put(layout, root.getTagName().equals("merge"));
                }
            }
        }
        for (Map.Entry<String, Map<String, Field>> e : fields.entrySet()) {
            String layout = e.getKey();
            // Skips sentinel layouts, which have no root type.
            if (rootTypes.get(layout) == null) continue;
            String cls = className(layout);
            // Overwrites any earlier file of the same class name.
            Files.writeString(new File(out, cls + ".java").toPath(),
                    source(layout, cls, rootTypes.get(layout), merges.get(layout), e.getValue()), StandardCharsets.UTF_8);
        }
    }

    /**
     * The last element child of layout other than data becomes the view. If there is none, view
     * stays null and the next steps throw a NullPointerException.
     */
    static void strip(Element layout, String name, File outDir) throws Exception {
        Element view = null;
        for (Node n = layout.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c && !c.getTagName().equals("data")) view = c;
        }
        org.w3c.dom.NamedNodeMap ns = layout.getAttributes();
        for (int i = 0; i < ns.getLength(); i++) {
            // Copies the xmlns declarations onto the view, because the view becomes the document
            // root and prefixes such as android: must still resolve there.
            if (ns.item(i).getNodeName().startsWith("xmlns")) view.setAttribute(ns.item(i).getNodeName(), ns.item(i).getNodeValue());
        }
        // The counter starts at 1, so the first bound view below the root is tagged binding_1.
        // root=true keeps the top view out of the numbering.
        dropExpressions(view, new int[] {1}, true);
        // A merge element does not become a view, so each of its direct child elements carries the
        // tag instead. For activity_main the tag is "layout/activity_main_0".
        if (view.getTagName().equals("merge")) {
            for (Node n = view.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element c) c.setAttributeNS(ANDROID, "android:tag", "layout/" + name + "_0");
            }
        } else {
            view.setAttributeNS(ANDROID, "android:tag", "layout/" + name + "_0");
        }
        org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // importNode makes a deep copy, because a node cannot be appended to a different document
        // directly.
        doc.appendChild(doc.importNode(view, true));
        outDir.mkdirs();
        // A default Transformer copies the tree unchanged and writes it as outDir/NAME.xml.
        javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
                new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(new File(outDir, name + ".xml")));
    }

    /** Drops the expressions; a view below the root that had any is tagged binding_N, N counting from 1. */
    static void dropExpressions(Element el, int[] next, boolean root) {
        org.w3c.dom.NamedNodeMap attrs = el.getAttributes();
        boolean bound = false;
        // Walks backwards because removeNamedItem shrinks the map. Going forwards would skip the
        // attribute after each removed one.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            String v = attrs.item(i).getNodeValue();
            // "@{" marks a one-way expression and "@={" a two-way one; any other value is kept.
            if (v.startsWith("@{") || v.startsWith("@={")) {
                attrs.removeNamedItem(attrs.item(i).getNodeName());
                bound = true;
            }
        }
        // The int[] carries one counter through the whole recursion. Tags are therefore numbered
        // depth-first in document order.
        if (bound && !root) el.setAttributeNS(ANDROID, "android:tag", "binding_" + next[0]++);
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Children are visited even when their parent had no expressions.
            if (n instanceof Element c) dropExpressions(c, next, false);
        }
    }

    static void collect(Element el, Map<String, Field> found, boolean root) {
        String id = el.getAttributeNS(ANDROID, "id");
        String tag = el.getTagName();
        // Both the declaring "@+id/" and the referring "@id/" forms give a field; other ids are
        // ignored.
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // "@+id/user_name" gives user_name as the id and userName as the field.
            String name = id.substring(id.indexOf('/') + 1);
            String field = camel(name);
            // The first element in document order with a given camel name wins. Later duplicates,
            // including ones differing only in separators, are dropped.
            if (!found.containsKey(field)) {
                if (tag.equals("include")) {
                    // The include's layout attribute has no namespace. "@layout/item_row" gives
                    // the type ItemRowBinding.
                    String l = el.getAttribute("layout");
                    found.put(field, new Field(field, name, className(l.substring(l.indexOf('/') + 1)), true, false, root));
                } else if (!tag.equals("fragment") && !tag.equals("requestFocus") && !tag.equals("tag")) {
                    found.put(field, new Field(field, name, type(el), false, false, root));
                }
            }
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c) collect(c, found, false);
        }
    }

    static String type(Element el) {
        String tag = el.getTagName();
        // A generic view element takes its type from the class attribute.
        if (tag.equals("view")) tag = el.getAttribute("class");
        // A name containing a dot is taken as already fully qualified.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": case "ViewGroup":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit." + tag;
            case "include": case "merge":
                return "android.view.View";
            // Any other bare tag is assumed to be in android.widget: TextView gives
            // android.widget.TextView.
            default:
                return "android.widget." + tag;
        }
    }

    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : s.toCharArray()) {
            // A separator capitalises the next character only once something has been appended.
            // "user_name" gives userName, "_foo" gives foo, and "a--b" gives aB.
            if (c == '_' || c == '.' || c == '-') { up = b.length() > 0; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    static String className(String layout) {
        String c = camel(layout);
        // "activity_main" gives "activityMain" and then "ActivityMainBinding". An empty layout
        // name would make charAt(0) throw.
        return Character.toUpperCase(c.charAt(0)) + c.substring(1) + "Binding";
    }

    static String source(String layout, String cls, String rootType, boolean merge, Map<String, Field> fields) {
        StringBuilder s = new StringBuilder();
        s.append("// Made by build/ViewBindingGen.java from the layout ").append(layout).append(".xml\n");
        s.append("package ").append(PKG).append(";\n\n");
        s.append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n");
        s.append("  private final ").append(rootType).append(" rootView;\n");
        for (Field f : fields.values()) s.append("  public final ").append(f.type).append(' ').append(f.name).append(";\n");
        // The constructor's parameter order must match the argument list written for the return
        // statement in bind. Both iterate the same map.
        s.append("\n  private ").append(cls).append("(").append(rootType).append(" rootView");
        for (Field f : fields.values()) s.append(", ").append(f.type).append(' ').append(f.name);
        s.append(") {\n    this.rootView = rootView;\n");
        for (Field f : fields.values()) s.append("    this.").append(f.name).append(" = ").append(f.name).append(";\n");
        s.append("  }\n\n  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n\n");
        // For a merge layout, inflate requires a parent. The two-argument inflate attaches the
        // children to it, and the parent itself is bound as the root.
        if (merge) {
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n");
            s.append("    if (parent == null) throw new NullPointerException(\"parent\");\n");
            s.append("    inflater.inflate(").append(R_CLASS).append(".layout.").append(layout).append(", parent);\n");
            s.append("    return bind(parent);\n  }\n\n");
        } else {
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) {\n");
            s.append("    return inflate(inflater, null, false);\n  }\n\n");
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n");
            // For other layouts, the layout inflates against parent for its layout params but
            // unattached. It is added only when attachToParent is set.
            s.append("    android.view.View root = inflater.inflate(").append(R_CLASS).append(".layout.").append(layout).append(", parent, false);\n");
            s.append("    if (attachToParent) parent.addView(root);\n");
            s.append("    return bind(root);\n  }\n\n");
        }
        s.append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n");
        for (Field f : fields.values()) {
            // the root is the view itself: an include's id replaces the root's own id
            String find = f.root ? "(" + f.type + ") rootView" : "rootView.findViewById(" + R_CLASS + ".id." + f.id + ")";
            // For an include, the container view is checked for null, and then the included
            // layout's own bind builds the nested binding.
            if (f.include) {
                s.append("    android.view.View ").append(f.name).append("View = ").append(find).append(";\n");
                s.append("    if (").append(f.name).append("View == null) throw new NullPointerException(\"Missing required view with ID: ").append(f.id).append("\");\n");
                s.append("    ").append(f.type).append(' ').append(f.name).append(" = ").append(f.type).append(".bind(").append(f.name).append("View);\n");
            } else {
                // A plain field takes findViewById's result with no null check. Its generic return
                // type is inferred from the declared field type.
                s.append("    ").append(f.type).append(' ').append(f.name).append(" = ").append(find).append(";\n");
            }
        }
        // rootView is cast to the root type recorded for the layout.
        s.append("    return new ").append(cls).append("((").append(rootType).append(") rootView");
        for (Field f : fields.values()) s.append(", ").append(f.name);
        s.append(");\n  }\n}\n");
        return s.toString();
    }
}
