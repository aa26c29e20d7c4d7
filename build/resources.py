#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

There is no Android Gradle plugin here, so this does its part with Debian's aapt:
- unpacks the AARs that maven-dependency-plugin copied (target/aar/main, target/aar/all):
  their classes into target/classes (test-only AARs into target/test-classes), their res/ for aapt;
- merges the libraries' manifests into src/main/AndroidManifest.xml (target/AndroidManifest.xml);
- links src/main/res with the libraries' res into target/resources.ap_ and writes every R;
- keeps the committed app R.java: the build fails when aapt gives one of its ids another value;
- tells Robolectric where the manifest and resources are (com/android/tools/test_config.properties).
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.coder.upos_android"

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
unpacked = os.path.join(target, "aar-unpacked")
gen = os.path.join(target, "aapt-gen")
r_sources = os.path.join(target, "generated-sources", "r")


def unpack(aar, classes_dir):
    """Unzips one AAR, puts its classes in classes_dir, returns (res dir or None, manifest)."""
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith("META-INF/")])
    res = os.path.join(out, "res")
    for values in glob.glob(os.path.join(res, "values*", "*.xml")):
        with open(values, encoding="utf-8") as f:
            text = f.read()
        # aapt1 reads ids only in the <item type="id"> form.
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        if fixed != text:
            with open(values, "w", encoding="utf-8") as f:
                f.write(fixed)
    has_res = os.path.isdir(res) and any(os.scandir(res))
    return (res if has_res else None), os.path.join(out, "AndroidManifest.xml")


def merge_manifests(app_manifest, library_manifests, merged):
    """Adds the libraries' permissions, features and components to the app's manifest."""
    ET.register_namespace("android", ANDROID)
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    application = root.find("application")
    have = {ET.tostring(e) for e in root}
    for manifest in library_manifests:
        lib = ET.parse(manifest).getroot()
        for e in lib:
            if e.tag in ("uses-permission", "uses-feature") and ET.tostring(e) not in have:
                root.insert(list(root).index(application), e)
                have.add(ET.tostring(e))
        for e in lib.findall("application/*"):
            name = e.get("{%s}name" % ANDROID, "")
            if name.startswith("."):
                e.set("{%s}name" % ANDROID, lib.get("package") + name)
            application.append(e)
    text = ET.tostring(root, encoding="unicode").replace("${applicationId}", APP_PACKAGE)
    with open(merged, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + text)


def r_values(path):
    """Reads 'type.name' -> value from an R.java (ints only)."""
    values, kind = {}, None
    with open(path, encoding="utf-8") as f:
        for line in f:
            m = re.search(r"class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m and kind:
                values[kind + "." + m.group(1)] = int(m.group(2), 0)
    return values


def main():
    main_aars = sorted(glob.glob(os.path.join(target, "aar", "main", "*.aar")))
    names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(target, "aar", "all", "*.aar")))
                 if os.path.basename(a) not in names]
    res_dirs, manifests, packages = [], [], []
    for aar in main_aars:
        res, manifest = unpack(aar, os.path.join(target, "classes"))
        manifests.append(manifest)
        if res:
            res_dirs.append(res)
            packages.append(ET.parse(manifest).getroot().get("package"))
    for aar in test_aars:
        unpack(aar, os.path.join(target, "test-classes"))

    merged = os.path.join(target, "AndroidManifest.xml")
    merge_manifests(os.path.join(base, "src", "main", "AndroidManifest.xml"), manifests, merged)

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", merged, "-I", FRAMEWORK, "-F", apk, "-J", gen,
               "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(command, check=True)

    app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    generated = r_values(app_r)
    committed = r_values(os.path.join(base, "src", "main", "java", *APP_PACKAGE.split("."), "R.java"))
    wrong = ["%s: R.java 0x%08x, aapt 0x%08x" % (k, v, generated[k])
             for k, v in sorted(committed.items()) if k in generated and generated[k] != v]
    if wrong:
        sys.exit("aapt gave committed R ids other values (see src/main/res/values/public.xml):\n  "
                 + "\n  ".join(wrong))
    os.remove(app_r)
    shutil.rmtree(r_sources, ignore_errors=True)
    shutil.copytree(gen, r_sources)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (merged, apk, APP_PACKAGE))


main()
