/*
 * Reads R.java line by line, remembering the most recent nested class name so that each int field
 * becomes a "type/name" key with its number in ids. It then walks every folder under the res
 * directory: values folders go through values() and attr(), while other folders give one resource
 * per file plus an id for each @+id in XML files. Everything collects in the static maps found and
 * declaredIds, and the public.xml is only written if every found key has a number in ids.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step: R.java is hand-written and its ids stay, so every resource under res/ is pinned to the number that
 * R.java gives it, in a generated public.xml (ids that only layouts declare get an item too). A resource that R.java
 * lacks fails the build. Usage: java tools/PublicIds.java R.java resDir out/values/public.xml
 */
public class PublicIds {

	/**
	 * Keys are "type/field" as R.java spells them; styleable fields are never added.
	 */
	static Map<String, Integer> ids = new TreeMap<String, Integer>();
	/**
	 * Key is "type/name" with dots turned into underscores, value is the name as written; the same
	 * name from drawable-hdpi and drawable-mdpi collapses into one entry.
	 */
	static Map<String, String> found = new TreeMap<String, String>();
	/**
	 * TRUE when a values item declares the id, FALSE when only an @+id does; the layout pass only
	 * adds an id that is absent and values() always sets TRUE, so a values item wins whichever
	 * folder is read first.
	 */
	static Map<String, Boolean> declaredIds = new TreeMap<String, Boolean>();

	public static void main(String[] args) throws Exception {
		String type = null;
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		// Only single-line declarations with a decimal literal match, so a field written in hex is
		// not read.
		Pattern field = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				type = m.group(1);
			}
			m = field.matcher(line);
			// R.styleable ints are indexes into attribute arrays, not resource ids.
			if (m.find() && !"styleable".equals(type)) {
				ids.put(type + "/" + m.group(1), Integer.valueOf(m.group(2)));
			}
		}
		Pattern newId = Pattern.compile("@\\+id/(\\w+)");
		for (File dir : new File(args[1]).listFiles()) {
			// Qualifiers are dropped: "drawable-hdpi" gives "drawable" and "values-zh" gives
			// "values".
			String dirType = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (dirType.equals("values")) {
					values(f);
					continue;
				}
				// "bg.9.png" gives "bg" and "main.xml" gives "main".
				String name = f.getName().replaceFirst("(\\.9)?\\.\\w+$", "");
				add(dirType, name, name);
				if (f.getName().endsWith(".xml")) {
					Matcher m = newId.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
					while (m.find()) {
						add("id", m.group(1), m.group(1));
						if (!declaredIds.containsKey(m.group(1))) {
							declaredIds.put(m.group(1), Boolean.FALSE);
						}
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		boolean missing = false;
		// Runs through every entry before exiting, so all missing resources are reported in one
		// run.
		for (Map.Entry<String, String> e : found.entrySet()) {
			Integer id = ids.get(e.getKey());
			String[] tn = e.getKey().split("/");
			if (id == null) {
				System.err.println("R.java has no " + e.getKey());
				missing = true;
				continue;
			}
			// The name written is the original with dots, and the id is printed as 8 hex digits,
			// e.g. 2130837504 becomes 0x7f020000.
			sb.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", tn[0], e.getValue(), id));
		}
		for (Map.Entry<String, Boolean> e : declaredIds.entrySet()) {
			if (!e.getValue()) {
				sb.append("    <item type=\"id\" name=\"" + e.getKey() + "\" />\n");
			}
		}
		if (missing) {
			System.exit(1);
		}
		File out = new File(args[2]);
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** name is the resource's name as written; R.java writes dots as underscores. */
	static void add(String type, String rName, String name) {
		// E.g. type "style" with name "Theme.App" gives key "style/Theme_App" and value
		// "Theme.App".
		found.put(type + "/" + rName.replace('.', '_'), name);
	}

	static void values(File f) throws Exception {
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement()
				.getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			if (items.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) items.item(i);
			String tag = e.getTagName();
			String name = e.getAttribute("name");
			if (tag.equals("declare-styleable")) {
				NodeList attrs = e.getElementsByTagName("attr");
				for (int j = 0; j < attrs.getLength(); j++) {
					attr((Element) attrs.item(j));
				}
			} else if (tag.equals("attr")) {
				attr(e);
			} else if (tag.equals("item")) {
				// The type comes from the item's attribute, so <item type="id" name="x"/> gives
				// "id/x".
				add(e.getAttribute("type"), name, name);
				if (e.getAttribute("type").equals("id")) {
					declaredIds.put(name, Boolean.TRUE);
				}
			} else if (tag.endsWith("array")) {
				add("array", name, name);
			} else if (!tag.equals("public") && !tag.equals("eat-comment") && !tag.equals("skip")) {
				add(tag, name, name);
			}
		}
	}

	/** An attr, and the enum or flag names inside it, which aapt makes ids of. */
	static void attr(Element e) {
		String name = e.getAttribute("name");
		// Attributes named with the android: prefix belong to the platform, so the app's R.java
		// has no field for them.
		if (!name.startsWith("android:")) {
			add("attr", name, name);
		}
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				add("id", ((Element) children.item(i)).getAttribute("name"), ((Element) children.item(i)).getAttribute("name"));
			}
		}
	}
}
