/*
 * Builds the class and resource inputs that a plain JVM build needs from Android AAR archives,
 * then runs aapt once. main drives the whole flow. It lists the AARs under target/aar and
 * target/aar-test and unpacks their jars through extractClasses. It copies each main AAR's res
 * entries into a folder of its own, then rewrites the XML in two passes: collectMacros fills the
 * shared macros map from every values folder before fixValues and fixXml expand any reference,
 * because a reference may name a macro defined in another AAR. Each rewritten res folder is then
 * appended to one aapt command line, which is started last.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with `java build/AndroidPrep.java`.
 *
 * 1. Every AAR copied by maven-dependency-plugin into target/aar (main) and target/aar-test (test)
 *    has its classes.jar and libs/*.jar extracted into target/classes resp. target/test-classes,
 *    so javac, kotlinc and surefire see them without any class-path tricks.
 * 2. The res/ of every main AAR is copied to target/aar-res/NAME, rewritten so that Debian's
 *    aapt (v1, framework API 29) accepts it (see fixValues/fixXml), and compiled with the app's
 *    src/main/res (+ src/main/assets) into target/resources.ap_ (Robolectric's android_resource_apk)
 *    plus target/generated-sources/r: R.java for the app package (from the manifest) and for every
 *    library package whose AAR has a non-empty R.txt (AAR classes.jar files carry no R classes).
 * Usage: java build/AndroidPrep.java BASEDIR   [-Daapt=... -DframeworkRes=... go before the file name]
 */
public class AndroidPrep {
  /**
   * Both are set once at the start of main; target is always base/target.
   */
  static Path base, target;
  static final Map<String, String> macros = new HashMap<>();
  /**
   * Matches a two-digit API qualifier from 30 to 99 that ends at a dash or at the end of the name.
   * For example, values-v31 and layout-v30-land match, while drawable-v29 and values-v3 do not.
   */
  static final Pattern API30PLUS = Pattern.compile("-v(3\\d|[4-9]\\d)(-|$)");

  public static void main(String[] args) throws Exception {
    // Made absolute and normalized so that the startsWith check in extractClasses compares like
    // with like.
    base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
    target = base.resolve("target");
    // Both settings are system properties, so they must come before the source file name on the
    // java command line.
    String aapt = System.getProperty("aapt", "aapt");
    String frameworkRes = System.getProperty("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");

    // Main AARs are only listed here and handled below. Test AARs only contribute classes, so they
    // are unpacked at once and their resources are ignored.
    List<Path> aars = list(target.resolve("aar"), ".aar");
    for (Path aar : list(target.resolve("aar-test"), ".aar")) extractClasses(aar, target.resolve("test-classes"));

    // -f overwrites the output, -m writes R.java into package folders under -J, and
    // --auto-add-overlay lets later -S folders add resources that earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
        "-I", frameworkRes,
        "-J", target.resolve("generated-sources/r").toString(),
        "-F", target.resolve("resources.ap_").toString()));
    // The app's res is added before any library folder, and aapt lets the first matching -S folder
    // win, so app resources override library ones.
    if (Files.isDirectory(base.resolve("src/main/res"))) { cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString()); }
    if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }

    List<String> packages = new ArrayList<>();
    List<Path> resDirs = new ArrayList<>();
    for (Path aar : aars) {
      // The output folder is named after the file, so two AARs never share a copy.
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path out = target.resolve("aar-res").resolve(name);
      // Clears the last run's copy, including generated inline files. Files.copy below runs
      // without REPLACE_EXISTING and would otherwise throw on a file that already exists.
      deleteTree(out);
      try (ZipFile z = new ZipFile(aar.toFile())) {
        // Classes from every AAR land in one tree; a class file that several AARs carry is
        // overwritten by the later AAR in sort order.
        extractClasses(z, target.resolve("classes"));
        ZipEntry rtxt = z.getEntry("R.txt");
        // An unknown entry size is reported as -1, which still counts as present. Only a missing
        // or zero-length R.txt drops the package.
        boolean hasR = rtxt != null && rtxt.getSize() != 0;
        String manifest = new String(z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
        // Takes the first package="..." found in the raw manifest text; no XML parsing is
        // involved.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // The order follows the AARs, and the same package may be added more than once.
        if (hasR && m.find()) packages.add(m.group(1));
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (e.isDirectory() || !n.startsWith("res/")) continue;
          // Only entries shaped like res/TYPE/FILE are kept. Files directly under res and deeper
          // nested paths are skipped.
          String[] parts = n.split("/");
          if (parts.length != 3 || API30PLUS.matcher(parts[1]).find()) continue; // framework-res is API 29
          Path dest = out.resolve(n);
          Files.createDirectories(dest.getParent());
          try (InputStream in = z.getInputStream(e)) { Files.copy(in, dest); }
        }
      }
      // An AAR without res entries adds no -S folder.
      if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
    }
    // Macros (aapt2-only <macro>) are collected from all values files first, then expanded everywhere.
    for (Path res : resDirs) for (Path f : xmlFiles(res)) if (f.getParent().getFileName().toString().startsWith("values")) collectMacros(f);
    for (Path res : resDirs) {
      // The file list is built before any file is rewritten, so inline files that fixXml creates
      // during this loop are not visited again; fixElement has already fixed them.
      for (Path f : xmlFiles(res)) {
        String dir = f.getParent().getFileName().toString();
        // raw files are left exactly as copied; every other non-values XML goes through fixXml.
        if (dir.startsWith("values")) fixValues(f); else if (!dir.startsWith("raw")) fixXml(f);
      }
      cmd.add("-S"); cmd.add(res.toString());
    }
    // A fixed package is always appended, so --extra-packages never receives an empty list.
    packages.add("com.pelnenix.sdk"); // the vendored payment SDK keeps its own R beside the app's
    // aapt joins the packages with colons and writes one R.java per package, all sharing the same
    // ids.
    cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
    // Wiped first so that R.java files of packages no longer present do not linger.
    deleteTree(target.resolve("generated-sources/r"));
    Files.createDirectories(target.resolve("generated-sources/r"));
    // inheritIO sends aapt's own output to the build log.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    // Passing aapt's exit code on makes the Maven step fail with it.
    if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
  }

  // ---------- classes ----------
  static void extractClasses(Path aar, Path dest) throws IOException {
    // Opens and closes the archive itself; main uses this overload for test AARs.
    try (ZipFile z = new ZipFile(aar.toFile())) { extractClasses(z, dest); }
  }

  /**
   * Merges every jar of one archive into dest as a single class tree. Nested jars are read through
   * a ZipInputStream over the entry stream, so no temporary jar file is written.
   */
  static void extractClasses(ZipFile aar, Path dest) throws IOException {
    for (ZipEntry e : Collections.list(aar.entries())) {
      String n = e.getName();
      if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
        try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(e))) {
          for (ZipEntry je; (je = jar.getNextEntry()) != null; ) {
            // Each jar has its own manifest, so they are left out of the merged tree.
            if (je.isDirectory() || je.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path out = dest.resolve(je.getName()).normalize();
            // An entry whose normalized path leaves dest, for example ../x.class, is skipped.
            if (!out.startsWith(dest)) continue;
            Files.createDirectories(out.getParent());
            // Copies only the current entry's bytes. REPLACE_EXISTING lets re-runs and duplicate
            // classes overwrite.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }

  // ---------- resources ----------
  static void collectMacros(Path f) throws Exception {
    Document d = parse(f);
    // Only direct children of the root element count, and their text is trimmed.
    for (Element e : children(d.getDocumentElement())) if (e.getTagName().equals("macro")) macros.put(e.getAttribute("name"), e.getTextContent().trim());
  }

  static String expand(String v) {
    // Follows a chain of macros for up to 10 steps. For example, @macro/a gives @macro/b, which
    // gives 12dp. After 10 steps the value is returned even if it still starts with @macro/. The
    // substring skips the 7 characters of @macro/.
    for (int i = 0; i < 10 && v.startsWith("@macro/"); i++) {
      String r = macros.get(v.substring(7));
      // An unknown name aborts the whole build step.
      if (r == null) throw new IllegalStateException("unknown macro " + v);
      v = r;
    }
    return v;
  }

  /**
   * values*: aapt1 knows neither <macro> (dropped; @macro/ refs expanded) nor <id> (-> <item type="id">),
   * nor fractions in <dimen> (-> <item type="dimen" format="fraction">), nor a styleable listing an attr
   * twice or giving a format to an android: attr; and android:lStar (API 31) is not in framework-res 29:
   * it becomes a local attr android_lStar, so R.styleable.ColorStateListItem_android_lStar still exists.
   */
  static void fixValues(Path f) throws Exception {
    Document d = parse(f);
    boolean changed = false;
    // children returns a snapshot list, so removing or replacing the current element does not
    // disturb the loop.
    for (Element e : children(d.getDocumentElement())) {
      switch (e.getTagName()) {
        // removeChild drops the definition only; references to it are expanded later by
        // expandText.
        case "macro": e.getParentNode().removeChild(e); changed = true; break;
        case "id": {
          Element item = d.createElement("item");
          item.setAttribute("type", "id");
          item.setAttribute("name", e.getAttribute("name"));
          e.getParentNode().replaceChild(item, e); changed = true; break;
        }
        case "dimen": // aapt2 allows fractions in <dimen>
          // For example, <dimen name="w">50%</dimen> becomes <item type="dimen" format="fraction"
          // name="w">50%</item>.
          if (e.getTextContent().trim().endsWith("%")) {
            Element item = d.createElement("item");
            item.setAttribute("type", "dimen");
            item.setAttribute("format", "fraction");
            item.setAttribute("name", e.getAttribute("name"));
            item.setTextContent(e.getTextContent().trim());
            e.getParentNode().replaceChild(item, e); changed = true;
          }
          break;
        case "declare-styleable": {
          Set<String> seen = new HashSet<>();
          for (Element a : children(e)) {
            String n = a.getAttribute("name");
            // Keeps the first occurrence and removes later repeats. Renaming and format stripping
            // apply only to first occurrences.
            if (!seen.add(n)) { e.removeChild(a); changed = true; }
            else if (n.equals("android:lStar")) { a.setAttribute("name", "android_lStar"); a.setAttribute("format", "float"); changed = true; }
            else if (n.startsWith("android:") && a.hasAttribute("format")) { a.removeAttribute("format"); changed = true; }
          }
          break;
        }
        default: break;
      }
    }
    // The rewritten file is written only if something changed, so untouched files keep their
    // original bytes.
    changed |= expandText(d.getDocumentElement());
    if (changed) write(d, f);
  }

  static boolean expandText(Node n) {
    boolean changed = false;
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      // The whole text node is replaced by the expansion, so whitespace around the reference is
      // dropped.
      if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().startsWith("@macro/")) {
        c.setNodeValue(expand(c.getNodeValue().trim())); changed = true;
      } else if (c.getNodeType() == Node.ELEMENT_NODE) changed |= expandText(c);
    }
    return changed;
  }

  /** layout/drawable/color/...: expand @macro/ attribute values; move aapt2 inline <aapt:attr> into own files. */
  static void fixXml(Path f) throws Exception {
    Document d = parse(f);
    // stem is the file name without .xml, for example ic_arrow for ic_arrow.xml.
    String stem = f.getFileName().toString().replaceFirst("\\.xml$", "");
    // The resource type is the folder name before its first dash, so drawable-v24 gives drawable
    // for the @drawable/ reference.
    String type = f.getParent().getFileName().toString().split("-")[0];
    // The counter lives in an array so that every recursive call shares it. Names stay unique
    // within one source file: ic_arrow__inline0, ic_arrow__inline1, and so on.
    int[] counter = {0};
    if (fixElement(d.getDocumentElement(), d.getDocumentElement(), f, stem, type, counter)) write(d, f);
  }

  static boolean fixElement(Element e, Element root, Path f, String stem, String type, int[] counter) throws Exception {
    boolean changed = false;
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      // Macro values are expanded first, so an expansion that yields @id/ is rewritten by the next
      // check as well.
      if (a.getValue().startsWith("@macro/")) { a.setValue(expand(a.getValue())); changed = true; }
      if (a.getValue().startsWith("@id/")) { a.setValue("@+id/" + a.getValue().substring(4)); changed = true; } // aapt1: no forward @id refs
    }
    for (Element c : children(e)) {
      // parse is not namespace aware, so the prefixed tag name is matched literally.
      if (c.getTagName().equals("aapt:attr")) {
        // The first element child of aapt:attr is the inline resource that moves to its own file.
        Element inline = children(c).get(0);
        String name = stem + "__inline" + counter[0]++;
        Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // importNode makes a deep copy owned by the new document.
        Element nr = (Element) nd.importNode(inline, true);
        nd.appendChild(nr);
        // Copies the source root's xmlns declarations onto the new root unless it already has
        // them, so prefixes such as android: still resolve in the standalone file.
        NamedNodeMap ra = root.getAttributes();
        for (int i = 0; i < ra.getLength(); i++) {
          Attr a = (Attr) ra.item(i);
          if (a.getName().startsWith("xmlns:") && !nr.hasAttribute(a.getName())) nr.setAttribute(a.getName(), a.getValue());
        }
        // The file goes into the same folder, so aapt compiles it as the same resource type.
        Path nf = f.resolveSibling(name + ".xml");
        // Recurses with the new root as its own root and the same counter, so nested inline
        // resources get the next numbers. Its result is ignored because the file is written
        // anyway.
        fixElement(nr, nr, nf, stem, type, counter);
        write(nd, nf);
        // The attribute named by aapt:attr receives the reference, for example
        // android:drawable="@drawable/ic_arrow__inline0".
        e.setAttribute(c.getAttribute("name"), "@" + type + "/" + name);
        e.removeChild(c);
        changed = true;
      } else {
        changed |= fixElement(c, root, f, stem, type, counter);
      }
    }
    return changed;
  }

  // ---------- helpers ----------
  static Document parse(Path f) throws Exception {
    // The factory keeps its default of no namespace awareness, so xmlns declarations behave as
    // plain attributes that setAttribute can copy.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    return dbf.newDocumentBuilder().parse(f.toFile());
  }

  static void write(Document d, Path f) throws Exception {
    // An identity transform overwrites f with the DOM as it now stands.
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    try (OutputStream out = Files.newOutputStream(f)) { t.transform(new DOMSource(d), new StreamResult(out)); }
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    // Only element children are kept; the returned list is a snapshot that callers may edit the
    // DOM under.
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
    return l;
  }

  static List<Path> xmlFiles(Path res) throws IOException {
    // Walks the folder recursively and sorts the result, so runs are repeatable.
    try (var s = Files.walk(res)) { return s.filter(p -> p.toString().endsWith(".xml")).sorted().toList(); }
  }

  static List<Path> list(Path dir, String ext) throws IOException {
    // A missing folder yields an empty list, so a build without AARs still works.
    if (!Files.isDirectory(dir)) return List.of();
    try (var s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(ext)).sorted().toList(); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order deletes children before their parent folder.
    try (var s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x); }
  }
}
