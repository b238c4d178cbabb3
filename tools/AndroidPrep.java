/*
 * Turns the project's AAR dependencies into inputs that aapt 1 and Robolectric can use, in one
 * pass: main reads the arguments into the static map a and the framework's public names into fw,
 * then unpacks and rewrites each AAR, prunes library resources against fw, runs aapt, and writes
 * the library R classes and the Robolectric config. fw and frameworkStamp must be set before any
 * unpack, because the stamp decides re-extraction and the pruning reads fw. Pruning edits unpacked
 * files in place and shares the static defs and gone tables across libraries, so a drop in one
 * library can cascade into another. writeLibraryRClasses needs the R.txt that aapt writes, so it
 * runs after aapt.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource/AAR preparation for a plain-Maven build (run as a single-file Java program from
 * exec-maven-plugin in generate-sources). Steps:
 *  1. Unpacks every AAR (ordered list from dependency:build-classpath) into target/aars/<group>/<artifact>/,
 *     fixes aapt2-only resource syntax so aapt 1 accepts it, and extracts classes.jar + libs/*.jar into
 *     target/classes (main AARs) or target/test-classes (test-only AARs).
 *  2. Drops from the unpacked library resources what the -I framework (Debian's framework-res.apk, API 29) does not
 *     define: android:X attributes / style items / declare-styleable attrs with no public attr/X, and resource
 *     definitions (values entries, files) whose value references a missing @android: resource, cascading to library
 *     resources that thereby lose their last definition. Logged per AAR in .android-drops.
 *  3. Runs aapt package over app res + all AAR res, producing target/resources.ap_ and R.java files.
 *  4. Writes com/android/tools/test_config.properties for Robolectric.
 * Arguments are key=value pairs, see main(). rMode=filtered (default): library R classes are generated from each
 * AAR's R.txt with the merged ids (like AGP); rMode=aapt: aapt --extra-packages (71 full copies, ~45 s, 194 MB).
 */
public class AndroidPrep {
  /**
   * It is part of each AAR's stamp. Because pruning also edits unpacked files in place,
   * re-extracting from the archive is the only way earlier edits are undone.
   */
  static final String FIXUPS_VERSION = "fixups-2"; // bump when fixResources changes (forces re-unpack)
  static Map<String, String> a = new HashMap<>();
  static Path base;

  /**
   * A key that was not passed makes a.get return null, and resolve then throws
   * NullPointerException.
   */
  static Path p(String key) { return base.resolve(a.get(key)); }

  public static void main(String[] args) throws Exception {
    // Each argument is split at its first '=', so a value may itself hold '=': aaptExtra=--x=y
    // gives key aaptExtra and value --x=y. An argument without '=' makes substring throw, and a
    // repeated key keeps its last value.
    for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
    base = Paths.get(a.getOrDefault("basedir", ".")).toAbsolutePath();
    long t0 = System.currentTimeMillis();
    Path localRepo = Paths.get(a.get("localRepo"));
    String aapt = a.getOrDefault("aapt", "aapt");
    Path framework = p("framework");
    // fw is read by aaptManifest and by every pruning check on android attributes, so it has to be
    // loaded before anything else.
    fw = frameworkNames(aapt, framework);
    // The stamp is the framework path plus its modification time, so replacing or updating the
    // framework apk re-extracts every AAR and prunes it afresh.
    frameworkStamp = framework + "|" + Files.getLastModifiedTime(framework).toMillis();

    List<Path> main = readList(p("aars")), test = readList(p("testAars"));
    // An AAR on both lists counts as main only, so its classes are copied just once, into the main
    // classes folder.
    test.removeAll(main);
    Path aarDir = p("aarDir");
    List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
    LinkedHashSet<String> packages = new LinkedHashSet<>();
    for (Path aar : main) {
      Path dir = unpack(aar, localRepo, aarDir, p("classes"));
      Path res = dir.resolve("res");
      // A res folder is passed to aapt only when it holds at least one regular file, at any depth.
      if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res);
      if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
      Path rtxt = dir.resolve("R.txt");
      // A library package is needed when the library has a non-empty R.txt or contributes res. The
      // LinkedHashSet drops duplicate packages and keeps classpath order.
      if ((Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) || resDirs.contains(res)) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
    }
    // Test-only AARs get their classes and the aapt 1 fix-ups, but their res and assets are
    // neither pruned nor given to aapt.
    for (Path aar : test) unpack(aar, localRepo, aarDir.resolve("test"), p("testClasses"));
    // The app's res folder is read only to count definitions and is never edited.
    dropUndefinedAndroid(resDirs, p("res"));

    String appPackage = manifestPackage(p("manifest"));
    // aapt already writes the app's R from the manifest package, so that package must not appear
    // again as an extra or library package.
    packages.remove(appPackage);
    Path gen = p("genDir");
    // The folder is cleared on each run, so the R.java of a library that is no longer on the
    // classpath does not linger.
    deleteTree(gen);
    Files.createDirectories(gen);
    // -m creates package folders under -J, and --output-text-symbols writes R.txt into the parent
    // of genDir for writeLibraryRClasses. aapt gets the filtered manifest copy.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
        "-M", aaptManifest(p("manifest")).toString(), "-I", framework.toString(), "-J", gen.toString(),
        "-F", p("apOut").toString(), "--auto-add-overlay", "--no-version-vectors",
        "--output-text-symbols", gen.getParent().toString()));
    // App res comes first, and aapt 1 gives precedence to the leftmost -S folder, so app resources
    // win over library ones. Libraries rank among themselves in classpath order.
    if (Files.isDirectory(p("res"))) { cmd.add("-S"); cmd.add(p("res").toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(p("assets"))) { cmd.add("-A"); cmd.add(p("assets").toString()); }
    for (Path r : assetDirs) { cmd.add("-A"); cmd.add(r.toString()); }
    // Only rMode=aapt makes aapt write a full R class for each library package. The default
    // filtered mode builds those classes later from R.txt.
    if (!packages.isEmpty() && "aapt".equals(a.getOrDefault("rMode", "filtered"))) {
      cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
    }
    // The extra arguments are split on whitespace with no quoting, so no single extra argument can
    // contain a space.
    if (a.containsKey("aaptExtra")) cmd.addAll(Arrays.asList(a.get("aaptExtra").trim().split("\\s+")));
    Files.createDirectories(p("apOut").getParent());
    // The command is written before aapt runs, so it is on disk when the failure message below
    // points to it.
    Files.writeString(base.resolve("target/aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // stderr is merged and the output is read to the end before waitFor, so aapt cannot stall on a
    // full pipe.
    String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = pr.waitFor();
    if (!out.isBlank()) System.out.print(out);
    if (rc != 0) throw new RuntimeException("aapt failed (" + rc + "), command in target/aapt-command.txt");
    if ("filtered".equals(a.getOrDefault("rMode", "filtered"))) writeLibraryRClasses(main, localRepo, aarDir, gen, gen.getParent().resolve("R.txt"));

    Path cfg = p("testConfig");
    Files.createDirectories(cfg.getParent());
    // These are the keys Robolectric reads to find the manifest, the packaged resources and the R
    // package.
    Files.writeString(cfg, "android_merged_manifest=" + p("manifest") + "\n"
        + "android_resource_apk=" + p("apOut") + "\n"
        + "android_custom_package=" + appPackage + "\n");
    System.out.printf("AndroidPrep: %d AARs (%d with res, %d test-only), %d R packages, %d ms%n",
        main.size(), resDirs.size(), test.size(), packages.size(), System.currentTimeMillis() - t0);
  }

  /** The app manifest for aapt: android:X attributes the -I framework lacks (newer APIs) are left out and logged. */
  static Path aaptManifest(Path manifest) throws IOException {
    // Each XML_ATTR match includes the leading whitespace, so a removed attribute leaves no gap. A
    // kept attribute goes back through quoteReplacement so that '$' or '\' in its value stays
    // literal. For example, android:foo="1" is removed and logged when fw has no attr/foo.
    Matcher m = XML_ATTR.matcher(Files.readString(manifest));
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      boolean known = fw.contains("attr/" + m.group(1));
      if (!known) System.out.println("AndroidPrep: manifest attribute android:" + m.group(1) + " left out for aapt (not in the framework)");
      m.appendReplacement(sb, known ? Matcher.quoteReplacement(m.group()) : "");
    }
    // aapt gets this copy, while the config written in main names the untouched manifest.
    Path out = base.resolve("target/aapt-manifest/AndroidManifest.xml");
    Files.createDirectories(out.getParent());
    Files.writeString(out, m.appendTail(sb).toString());
    return out;
  }

  // ---------------------------------------------------------------- AARs
  static List<Path> readList(Path f) throws IOException {
    if (!Files.exists(f)) return new ArrayList<>();
    // The list is split on the platform path separator and only .aar entries are kept, so jar
    // entries on the same classpath are ignored. A missing list file means no AARs.
    return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
        .filter(s -> !s.isBlank() && s.endsWith(".aar")).map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /** target/aars/<groupId>/<artifactId>; re-unpacked only when the .aar changed. */
  static Path unpack(Path aar, Path localRepo, Path aarDir, Path classesDir) throws IOException {
    Path rel = localRepo.relativize(aar);           // g/r/o/u/p/artifact/version/file.aar
    int n = rel.getNameCount();
    // The path below localRepo gives the coordinates. For androidx/core/core/1.9.0/core-1.9.0.aar,
    // n is 5, the group is androidx.core (the first n-3 names), the artifact is core and the
    // version is 1.9.0.
    String group = IntStream.range(0, n - 3).mapToObj(i -> rel.getName(i).toString()).collect(Collectors.joining("."));
    String artifact = rel.getName(n - 3).toString(), version = rel.getName(n - 2).toString();
    // The folder name has no version, so a version change reuses the folder. The aar path in the
    // stamp then differs, which forces a fresh extraction.
    Path dir = aarDir.resolve(group).resolve(artifact);
    String stamp = FIXUPS_VERSION + "|" + aar + "|" + Files.getLastModifiedTime(aar).toMillis() + "|" + frameworkStamp;
    Path stampFile = dir.resolve(".unpacked");
    // A mismatch deletes the folder first, so nothing from an older extraction or an earlier
    // pruning survives. The stamp is written last, so a run interrupted before that point is
    // redone next time.
    if (!(Files.exists(stampFile) && Files.readString(stampFile).equals(stamp))) {
      deleteTree(dir);
      unzip(Files.newInputStream(aar), dir, e -> true);
      fixResources(dir.resolve("res"));
      Files.writeString(stampFile, stamp);
    }
    // Classes are extracted once per group, artifact and version. The marker records the source
    // aar, and its presence makes later runs skip the copying.
    Path marker = classesDir.resolve("META-INF/aar-classes/" + group + "_" + artifact + "_" + version);
    if (!Files.exists(marker)) {
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars)
        unzip(Files.newInputStream(j), classesDir, e -> !e.equals("META-INF/MANIFEST.MF") && !e.startsWith("META-INF/versions/")
            && !e.matches("META-INF/[^/]+\\.(SF|RSA|DSA)"));
      Files.createDirectories(marker.getParent());
      Files.writeString(marker, aar.toString());
    }
    return dir;
  }

  interface NameFilter { boolean accept(String name); }

  static void unzip(InputStream in, Path dest, NameFilter f) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !f.accept(e.getName())) continue;
        // An entry whose normalized path leaves dest, such as ../x, fails startsWith and aborts
        // with IOException rather than being written.
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        Files.createDirectories(t.getParent());
        // Copying from z reads only the current entry's bytes. REPLACE_EXISTING lets a re-run or a
        // later archive overwrite files that are already there.
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static String manifestPackage(Path manifest) throws IOException {
    // This uses a regex, not an XML parser: the first package="..." in the file wins, and a
    // manifest without one aborts the run.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IOException("no package in " + manifest);
    return m.group(1);
  }

  // ---------------------------------------------------------------- aapt2 -> aapt1 resource fix-ups
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * DOTALL lets a macro body span lines, and the lazy .*? ends each match at its own </macro>.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  /**
   * Only a bare number with % or %p matches, as in <dimen name="w">30%p</dimen>. A value with a
   * unit, such as 30dp, stays as it is.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  static void fixResources(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    Map<Path, String> texts = new LinkedHashMap<>();
    for (Path f : xmls) {
      String t = Files.readString(f), o = t;
      if (f.getParent().getFileName().toString().startsWith("values")) {
        // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>. An <id>
        // with other attributes or with text does not match and stays.
        t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
        Matcher m = MACRO.matcher(t);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
        t = MACRO.matcher(t).replaceAll("");
        t = removeFormatOnAndroidAttrs(t);
        // <dimen>30%</dimen>: aapt 1 rejects fractions in <dimen>; same value type via <item format="fraction">
        t = FRACTION_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      } else {
        // aapt2 resolves @id/x against ids declared anywhere (e.g. later in the same layout); aapt 1 needs @+id/x
        t = t.replace("\"@id/", "\"@+id/");
      }
      // texts keeps the rewritten content for the macro pass, and only files that changed are
      // written now.
      texts.put(f, t);
      if (!t.equals(o)) Files.writeString(f, t);
    }
    if (macros.isEmpty()) return;
    // This pass runs after every file is read, so a macro used in a layout may be defined in any
    // values file.
    for (Map.Entry<Path, String> e : texts.entrySet()) {
      String t = e.getValue();
      if (!t.contains("@macro/")) continue;
      // Up to 10 rounds resolve macros whose body names another macro: @macro/a to @macro/b to
      // @string/x takes two rounds. An unknown name is left as written, and the cap ends the loop
      // that it would otherwise keep going.
      for (int i = 0; i < 10 && t.contains("@macro/"); i++)
        t = MACRO_REF.matcher(t).replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group(0))));
      Files.writeString(e.getKey(), t);
    }
  }

  /** <attr name="android:x" format="..."/> redefines a framework attr: aapt2 tolerates it, aapt 1 errors. */
  static String removeFormatOnAndroidAttrs(String t) {
    // [^>]*> takes each opening <attr tag up to its first '>'. Only tags named android:... lose
    // format="...", so <attr name="android:gravity" format="flags"/> becomes <attr
    // name="android:gravity"/>.
    Matcher m = Pattern.compile("<attr\\b[^>]*>").matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String tag = m.group();
      if (tag.contains("name=\"android:")) tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
      m.appendReplacement(sb, Matcher.quoteReplacement(tag));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  // ---------------------------------------------------------------- per-library R classes from R.txt
  static void writeLibraryRClasses(List<Path> main, Path localRepo, Path aarDir, Path gen, Path mergedRTxt) throws IOException {
    // merged symbols: "int attr foo 0x7f010000" / "int[] styleable Foo { 0x.., 0x.. }"
    Map<String, String> merged = new HashMap<>();
    // split(" ", 4) keeps the array literal whole. "int attr foo 0x7f010000" gives key "attr foo"
    // and value "int 0x7f010000", and "int[] styleable Foo { 0x1, 0x2 }" gives value "int[] { 0x1,
    // 0x2 }".
    for (String line : Files.readAllLines(mergedRTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4) merged.put(p[1] + " " + p[2], p[0] + " " + p[3]);
    }
    Map<String, TreeSet<String>> byPackage = new LinkedHashMap<>();
    for (Path aar : main) {
      Path rel = localRepo.relativize(aar);
      int n = rel.getNameCount();
      String group = IntStream.range(0, n - 3).mapToObj(i -> rel.getName(i).toString()).collect(Collectors.joining("."));
      // These are the same coordinates unpack computes, so this finds the folder the AAR was
      // extracted into.
      Path dir = aarDir.resolve(group).resolve(rel.getName(n - 3).toString());
      Path rtxt = dir.resolve("R.txt");
      if (!Files.isRegularFile(rtxt) || Files.size(rtxt) == 0) continue;
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      // AARs that share a package fill one TreeSet, so their symbols merge, lose duplicates and
      // come out sorted.
      TreeSet<String> syms = byPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
      for (String line : Files.readAllLines(rtxt)) {
        String[] p = line.split(" ", 4);
        // Only the type and name come from the library's R.txt. Each value is taken from the
        // merged table, so the ids match those aapt assigned.
        if (p.length >= 3) syms.add(p[1] + " " + p[2]);
      }
    }
    int missing = 0;
    for (Map.Entry<String, TreeSet<String>> e : byPackage.entrySet()) {
      // The TreeMap orders the inner classes by type name, so the generated source is identical
      // from run to run.
      Map<String, StringBuilder> types = new TreeMap<>();
      Map<String, String> vals = new HashMap<>();
      // styleable S_android_X whose android:X was dropped (not in the framework): library code still reads the index
      // (e.g. core's ColorStateListItem_android_lStar), so append a 0 attr id to S and point the index at it
      for (String sym : e.getValue()) {
        // Only styleable symbols that the merged table lacks are candidates here.
        if (merged.containsKey(sym) || !sym.startsWith("styleable ")) continue;
        // Each _android_ occurrence is tried from the left. The text before it names the array and
        // the text after it names the attr.
        for (int k = sym.indexOf("_android_"); k > 0; k = sym.indexOf("_android_", k + 1)) {
          // vals is checked first, so a second missing attr of the same styleable extends the
          // array that was already extended.
          String arr = sym.substring(0, k), v = vals.getOrDefault(arr, merged.get(arr));
          if (v == null || fw.contains("attr/" + sym.substring(k + 9))) continue;
          // The new index is the current entry count. For "int[] { 0x1, 0x2 }" split gives 2, so
          // the symbol becomes int 2 and the array { 0x1, 0x2, 0 }. For an empty "{ }" split still
          // gives 1, hence the minus one, which gives index 0 and { 0 }.
          vals.put(sym, "int " + (v.split(",").length - (v.matches(".*\\{\\s*}.*") ? 1 : 0)));
          vals.put(arr, v.replaceFirst("\\s*}$", v.matches(".*\\{\\s*}.*") ? " 0 }" : ", 0 }"));
          break;
        }
      }
      for (String sym : e.getValue()) {
        String v = vals.getOrDefault(sym, merged.get(sym));
        if (v == null) { missing++; continue; } // stale transitive symbol of an older dependency version, or dropped
        // tn holds the type and the field name, and tv holds the Java type and the literal. An
        // int[] literal goes out as its brace initializer.
        String[] tn = sym.split(" "), tv = v.split(" ", 2);
        StringBuilder sb = types.computeIfAbsent(tn[0], k -> new StringBuilder());
        if (tv[0].equals("int[]")) sb.append("    public static final int[] ").append(tn[1]).append(" = ").append(tv[1]).append(";\n");
        else sb.append("    public static final int ").append(tn[1]).append(" = ").append(tv[1]).append(";\n");
      }
      // One R class is written per package into genDir, next to the R that aapt generated for the
      // app.
      StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      for (Map.Entry<String, StringBuilder> t : types.entrySet())
        src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
      src.append("}\n");
      Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, src);
    }
    if (missing > 0) System.out.println("AndroidPrep: " + missing + " library R.txt symbols absent from the merged table were skipped");
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    // In reverse order each child comes before its parent, so every folder is already empty when
    // it is deleted.
    try (Stream<Path> s = Files.walk(d)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  // ---------------------------------------------------------------- drop what the API 29 framework lacks
  static Set<String> fw;                               // "type/name" of every public framework resource
  static String frameworkStamp = "";
  static final Map<String, Integer> fwAttrType = new HashMap<>();   // framework attr -> ^type format bits
  static final Map<String, Set<String>> fwEnums = new HashMap<>();  // framework attr -> enum/flag names
  /**
   * A reference to a local key counts as broken only when the key is in gone and its count has
   * fallen to zero or below.
   */
  static final Map<String, Integer> defs = new HashMap<>(); // definitions left per local "type/name" (libs + app)
  static final Set<String> gone = new HashSet<>();     // local "type/name" whose library definitions were dropped
  /**
   * Group 1 is the tag, and it is null for a comment, so commented-out elements are skipped whole.
   * Group 2 holds the attributes and group 3 the body, which is null for a self-closing tag. The
   * backreference closes at the first end tag of the same name.
   */
  static final Pattern ELEM = Pattern.compile(
      "<!--.*?-->|<([\\w-]+)((?:\\s+[\\w:-]+\\s*=\\s*\"[^\"]*\")*)\\s*(?:/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);
  /**
   * Group 1 is the attribute name and group 2 its value. The leading whitespace belongs to the
   * match, so a removed attribute leaves no gap.
   */
  static final Pattern XML_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"([^\"]*)\"");
  static final Pattern ATTR_VALUE = Pattern.compile("=\\s*\"([^\"]*)\"");
  static final Pattern REF = Pattern.compile("[@?]\\*?(?:([\\w.]+):)?(?:([a-z-]+)/)?([\\w.]+)");

  /** Public "type/name"s of the framework apk plus each attr's ^type and enum/flag names, from `aapt dump --values`. */
  static Set<String> frameworkNames(String aapt, Path apk) throws Exception {
    Process pr = new ProcessBuilder(aapt, "dump", "--values", "resources", apk.toString()).redirectErrorStream(true).start();
    // Group 1 is the resource id in hex, group 2 is type/name and group 3 holds the spec flags.
    Pattern spec = Pattern.compile("spec resource 0x(\\w+) android:([^/:]+/[^:]+): flags=0x(\\w+)");
    Pattern bag = Pattern.compile("^\\s+resource 0x\\w+ android:attr/(\\w+): <bag>"), key = Pattern.compile("Key=0x(\\w+)\\): \\S+ #(\\w+)");
    Set<String> names = new HashSet<>();
    Map<String, String> ids = new HashMap<>();
    Map<String, List<String>> keys = new HashMap<>();
    List<String> cur = null;
    try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) {
        // A spec line records names and ids, and an attr's <bag> line opens a list for its Key
        // entries. Any other resource line closes that list, so only the keys inside an attr's bag
        // are collected.
        Matcher m = spec.matcher(l), b = bag.matcher(l), k = key.matcher(l);
        if (m.find()) {
          // Only public specs enter names, so a library reference to a private framework resource
          // counts as undefined.
          if ((Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) names.add(m.group(2)); // SPEC_PUBLIC
          // ids covers every id spec, public or not, so enum and flag keys can be turned into
          // symbol names.
          if (m.group(2).startsWith("id/")) ids.put(m.group(1), m.group(2).substring(3));
        } else if (b.find()) keys.put(b.group(1), cur = new ArrayList<>());
        else if (l.trim().startsWith("resource ")) cur = null;
        else if (cur != null && k.find()) cur.add(k.group(1) + " " + k.group(2));
      }
    }
    // A failed dump, or one without attr/theme, aborts the run. An empty fw would make the pruning
    // drop every android attribute.
    if (pr.waitFor() != 0 || !names.contains("attr/theme")) throw new IOException("aapt dump resources " + apk + " failed");
    for (Map.Entry<String, List<String>> e : keys.entrySet())
      for (String kv : e.getValue()) {
        String[] p = kv.split(" ");
        // The entry with key 01000000 gives the attr's format bits, and other keys beginning with
        // 0100 are skipped. The remaining keys are enum or flag ids, which are looked up in ids.
        if (p[0].equals("01000000")) fwAttrType.put(e.getKey(), Integer.parseUnsignedInt(p[1], 16));
        else if (!p[0].startsWith("0100")) fwEnums.computeIfAbsent(e.getKey(), x -> new HashSet<>()).add(ids.get(p[0]));
      }
    return names;
  }

  /** android:attr=value whose enum/flag symbol the framework attr lacks (e.g. windowLayoutInDisplayCutoutMode=always). */
  static String badEnum(String attr, String v) {
    Set<String> syms = fwEnums.get(attr);
    int type = fwAttrType.getOrDefault(attr, 0);
    // A null result means nothing to report.
    if (syms == null || v == null || (type & 2) != 0) return null; // no enum/flags, or strings allowed
    String s = v.trim();
    // Only bare symbols joined by '|' are checked, so references, numbers and dimensions pass.
    // With bit 8 set, true and false pass too.
    if (!s.matches("[A-Za-z_]\\w*(\\s*\\|\\s*[A-Za-z_]\\w*)*") || ((type & 8) != 0 && s.matches("true|false"))) return null;
    // The first token missing from the attr's symbols is reported: top|foo with foo unknown gives
    // android:<attr>=foo.
    for (String tok : s.split("\\s*\\|\\s*")) if (!syms.contains(tok)) return "android:" + attr + "=" + tok;
    return null;
  }

  static String attr(String attrs, String name) {
    // The name is used as a regex and must follow a word boundary. Null attribute text counts as
    // empty, and the first occurrence wins.
    Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(attrs == null ? "" : attrs);
    return m.find() ? m.group(1) : null;
  }

  /** Local "type/name" a values element defines, or null. */
  static String defKey(String tag, String attrs) {
    String name = attr(attrs, "name");
    if (name == null) return null;
    switch (tag) {
      // An <item> defines type/name only when it has a type attribute: <item type="id" name="x"/>
      // gives id/x.
      case "item": return attr(attrs, "type") == null ? null : attr(attrs, "type") + "/" + name;
      case "string-array": case "integer-array": return "array/" + name;
      case "declare-styleable": case "public": case "eat-comment": case "skip": return null;
      // Any other tag is its own type, so <color name="x"> gives color/x. Names starting with
      // android: define no local resource.
      default: return name.startsWith("android:") ? null : tag + "/" + name;
    }
  }

  /** Why a whole value (attribute value or element text) is an unresolvable reference, else null. */
  static String badRef(String v) {
    Matcher m = REF.matcher(v.trim());
    // Only a value that is a reference as a whole is checked, so text such as "see @string/x"
    // passes.
    if (!m.matches()) return null;
    // A reference without type/ is read as an attr when it starts with '?'. An @ reference without
    // a type returns null.
    String type = m.group(2) != null ? m.group(2) : v.trim().startsWith("?") ? "attr" : null, key = type + "/" + m.group(3);
    if (type == null) return null;
    if ("android".equals(m.group(1))) return fw.contains(key) ? null : "@android:" + key;
    // A local reference breaks only once its last definition is gone. If @color/x was defined in
    // one library and dropped (count 1 to 0), it is reported; if the app also defines it, the
    // count stays 1 and the reference passes.
    return gone.contains(key) && defs.getOrDefault(key, 0) <= 0 ? "@" + key : null;
  }

  static String badText(String body) {
    if (body == null) return null;
    // The body is split at tags, so each text run between tags is checked as a separate value.
    for (String seg : body.split("<[^>]*>")) { String w = badRef(seg); if (w != null) return w; }
    return null;
  }

  static void dropDef(String key, String where, String why, List<String> log) {
    // The drop is logged even when key is null, as for an element that defines nothing. Otherwise
    // the count falls by one and the key joins gone, so the next round checks references to it.
    log.add("resource\t" + key + "\t" + where + "\t" + why);
    if (key == null) return;
    defs.merge(key, -1, Integer::sum);
    gone.add(key);
  }

  static String dropInValues(String t, String where, List<String> log) {
    int s = t.indexOf("<resources"), e = t.lastIndexOf("</resources>");
    // Matching runs from after the '>' of the <resources> tag to the last </resources>. A file
    // that lacks either is returned as it was.
    s = s < 0 ? -1 : t.indexOf('>', s) + 1;
    if (s <= 0 || e < s) return t;
    StringBuilder sb = new StringBuilder();
    int last = 0;
    // Comments and the text between elements are copied unchanged through last, and only matched
    // elements can be replaced.
    for (Matcher m = ELEM.matcher(t).region(s, e); m.find(); ) {
      if (m.group(1) == null) continue;
      String tag = m.group(1), name = attr(m.group(2), "name"), out = m.group();
      // A style or declare-styleable with a body keeps its tags while its children are filtered
      // one by one. The element stays even if every child goes.
      if ((tag.equals("style") || tag.equals("declare-styleable")) && m.group(3) != null) {
        StringBuilder body = new StringBuilder();
        int bl = 0;
        String b = m.group(3);
        for (Matcher c = ELEM.matcher(b); c.find(); ) {
          if (c.group(1) == null) continue;
          String cn = attr(c.group(2), "name"), why = null;
          // A child naming an android attr that fw lacks goes from styles and styleables alike.
          // The enum and reference checks apply to style items only.
          if (cn != null && cn.startsWith("android:") && !fw.contains("attr/" + cn.substring(8))) why = cn;
          else if (tag.equals("style")) why = cn != null && cn.startsWith("android:") && badEnum(cn.substring(8), c.group(3)) != null
              ? badEnum(cn.substring(8), c.group(3)) : badText(c.group(3));
          if (why == null) continue;
          log.add((tag.equals("style") ? "style-item\t" : "styleable-attr\t") + cn + "\t" + where + " " + name + "\t" + why);
          // The kept slice before the dropped child is appended, and bl then skips past that
          // child.
          body.append(b, bl, c.start());
          bl = c.end();
        }
        // The opening tag, the rebuilt body and the closing tag are joined from their positions in
        // the original text.
        out = t.substring(m.start(), m.start(3)) + body.append(b.substring(bl)) + t.substring(m.end(3), m.end());
      } else {
        // Any other element goes as a whole when it names an android attr that fw lacks or its
        // body is a broken reference. Its definition is then counted as dropped.
        String why = name != null && name.startsWith("android:") && !fw.contains("attr/" + name.substring(8)) ? name : badText(m.group(3));
        if (why != null) { dropDef(defKey(tag, m.group(2)), where + " " + tag + " " + name, why, log); out = ""; }
      }
      sb.append(t, last, m.start()).append(out);
      last = m.end();
    }
    return sb.append(t.substring(last)).toString();
  }

  /** Non-values XML: drops undefined android:X="" attributes; returns null if the file must go (bad reference). */
  static String dropInFile(String t, String key, String where, List<String> log) {
    StringBuilder sb = new StringBuilder();
    int last = 0;
    for (Matcher m = XML_ATTR.matcher(t); m.find(); ) {
      // A known attr is checked for a missing enum symbol, and an unknown attr is dropped
      // outright.
      String why = fw.contains("attr/" + m.group(1)) ? badEnum(m.group(1), m.group(2)) : "android:" + m.group(1);
      if (why == null) continue;
      log.add("xml-attr\tandroid:" + m.group(1) + "\t" + where + "\t" + why);
      sb.append(t, last, m.start());
      last = m.end();
    }
    t = sb.append(t.substring(last)).toString();
    // After the attribute pass, an attribute value in any namespace that is a broken reference
    // removes the whole file. The file's type/name is then counted as dropped.
    for (Matcher m = ATTR_VALUE.matcher(t); m.find(); ) {
      String why = badRef(m.group(1));
      if (why != null) { dropDef(key, where, why, log); return null; }
    }
    return t;
  }

  static void dropUndefinedAndroid(List<Path> libRes, Path appRes) throws IOException {
    Map<Path, String> texts = new LinkedHashMap<>();
    List<Path> all = new ArrayList<>(libRes);
    // App res only adds to the definition counts. It never enters texts, so it is never edited.
    if (Files.isDirectory(appRes)) all.add(appRes);
    for (Path res : all) {
      List<Path> files;
      try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
      for (Path f : files) {
        String dir = f.getParent().getFileName().toString(), fn = f.getFileName().toString();
        // Each non-values file counts as one definition, named by folder type and file name up to
        // the first dot: drawable-v21/ic.9.png counts as drawable/ic.
        if (!dir.startsWith("values")) defs.merge(dir.split("-")[0] + "/" + fn.substring(0, fn.indexOf('.') < 0 ? fn.length() : fn.indexOf('.')), 1, Integer::sum);
        if (!fn.endsWith(".xml")) continue;
        String t = Files.readString(f);
        // In values files, only the direct children of <resources> are counted, through defKey.
        if (dir.startsWith("values"))
          for (Matcher m = ELEM.matcher(t); m.find(); )
            if (m.group(1) != null && m.group(1).equals("resources") && m.group(3) != null)
              for (Matcher c = ELEM.matcher(m.group(3)); c.find(); ) {
                String k = c.group(1) == null ? null : defKey(c.group(1), c.group(2));
                if (k != null) defs.merge(k, 1, Integer::sum);
              }
        if (res != appRes) texts.put(f, t);
      }
      Path logf = res.getParent().resolve(".android-drops");
      // An AAR that was not re-extracted this run already lacks what earlier runs dropped. Its old
      // log therefore puts those keys back into gone, so references to them elsewhere still count
      // as broken.
      if (res != appRes && Files.exists(logf))
        for (String l : Files.readAllLines(logf)) if (l.startsWith("resource\t")) gone.add(l.split("\t")[1]);
    }
    Map<Path, List<String>> logs = new LinkedHashMap<>();
    Set<Path> changed = new LinkedHashSet<>();
    // A drop can break references in files that were already passed, so the loop repeats until a
    // round adds no key to gone, up to 20 rounds. For example, a drawable whose value is @color/a
    // falls once color/a has been dropped for a missing @android: reference.
    for (int round = 0, before = -1; before != gone.size() && round < 20; round++) {
      before = gone.size();
      for (Map.Entry<Path, String> e : texts.entrySet()) {
        if (e.getValue() == null) continue;
        // The owning library res folder is the first one whose path prefixes the file, and that
        // folder's parent receives the log.
        Path f = e.getKey(), res = libRes.stream().filter(f::startsWith).findFirst().get();
        String dir = f.getParent().getFileName().toString(), where = res.relativize(f).toString(), fn = f.getFileName().toString();
        List<String> log = logs.computeIfAbsent(res.getParent(), k -> new ArrayList<>());
        String n = dir.startsWith("values") ? dropInValues(e.getValue(), where, log)
            : dropInFile(e.getValue(), dir.split("-")[0] + "/" + fn.substring(0, fn.indexOf('.')), where, log);
        // A null result marks the file for deletion, and later rounds skip it.
        if (!Objects.equals(n, e.getValue())) { e.setValue(n); changed.add(f); }
      }
    }
    for (Path f : changed) if (texts.get(f) == null) Files.delete(f); else Files.writeString(f, texts.get(f));
    // The log is appended to, so it grows across runs until re-extraction deletes the folder along
    // with the log.
    for (Map.Entry<Path, List<String>> e : logs.entrySet())
      if (!e.getValue().isEmpty())
        Files.write(e.getKey().resolve(".android-drops"), e.getValue(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    Map<String, Integer> summary = new TreeMap<>();
    for (Path res : libRes) {
      Path logf = res.getParent().resolve(".android-drops");
      if (Files.exists(logf)) for (String l : Files.readAllLines(logf)) {
        String[] c = l.split("\t", -1);
        String why = c[3].startsWith("@android:") ? c[3].replaceAll("_\\w+$", "_*")
            : c[3].startsWith("@") ? "cascade " + c[3].replaceAll("/.*", "/*") : c[3];
        summary.merge(why + " (" + c[0] + ")", 1, Integer::sum);
      }
    }
    if (!summary.isEmpty()) System.out.println("AndroidPrep: dropped from library res (not in " + frameworkStamp.split("\\|")[0] + "): " + summary);
  }
}
