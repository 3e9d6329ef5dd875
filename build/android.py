#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run in generate-sources.

1. Copies src/main/java into target/generated-sources/app, less the files listed in build/left-out.txt.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes go to
   target/classes (test AARs to target/test-classes), which start afresh from them on each build so that no
   class of an earlier compile stays behind; their res/ is rewritten where Debian's aapt (v1)
   can't read what aapt2 wrote.
3. Links src/main/res and the AARs' res with aapt against framework-res.apk: the app's R and
   target/resources.ap_; writes each library's R from its R.txt with the app's ids.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, "target")
PKG = "com.coloring.book.color.by.numbers.painting"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def copy_sources():
    src = os.path.join(ROOT, "src/main/java")
    out = os.path.join(T, "generated-sources/app")
    with open(os.path.join(ROOT, "build/left-out.txt")) as f:
        left_out = {l.strip() for l in f if l.strip() and not l.startswith("#")}
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), src)
            if rel in left_out or not name.endswith((".java", ".kt")):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, name), os.path.join(out, rel))


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            # kotlin_module files let kotlinc find the libraries' top-level functions (androidx.core.content.edit, ...)
            if n.endswith(".class") and not n.startswith("META-INF/") or n.endswith(".kotlin_module"):
                z.extract(n, dest)


def fix_values(text, macros):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>", "", text)
    text = re.sub(r"<attr\s+name=\"android:lStar\"\s*/>", "", text)
    return text


def fix_res(res):
    macros = {}
    for d, _, files in os.walk(res):
        for name in files:
            if name.endswith(".xml"):
                with open(os.path.join(d, name), encoding="utf-8") as f:
                    for m in re.finditer(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>", f.read()):
                        macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)(-|$)", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
            continue
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if not name.endswith(".xml"):
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = text
            if folder.startswith("values"):
                new = fix_values(new, macros)
            else:
                new = new.replace('"@id/', '"@+id/')
                new = re.sub(r"\s+android:lStar=\"[^\"]*\"", "", new)
            for k, v in macros.items():
                new = new.replace("@macro/" + k, v)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def unpack_aars():
    libs = []  # (package, R.txt text, res dir)
    for kind, out in (("main", os.path.join(T, "classes")), ("test", os.path.join(T, "test-classes"))):
        dest = os.path.join(T, "aar-classes", kind)
        folder = os.path.join(T, "aars", kind)
        if not os.path.isdir(folder):
            continue
        for aar in sorted(os.listdir(folder)):
            if not aar.endswith(".aar"):
                continue
            work = os.path.join(T, "aar", aar[:-4])
            with zipfile.ZipFile(os.path.join(folder, aar)) as z:
                names = z.namelist()
                stamp = os.path.join(work, ".unpacked-" + kind)
                if not os.path.exists(stamp):
                    shutil.rmtree(work, ignore_errors=True)
                    os.makedirs(work)
                    for n in names:
                        if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                            unzip_jar(z.read(n), dest)
                        elif n.startswith("res/") and not n.endswith("/") or n in ("R.txt", "AndroidManifest.xml"):
                            z.extract(n, work)
                    if os.path.isdir(os.path.join(work, "res")):
                        fix_res(os.path.join(work, "res"))
                    open(stamp, "w").close()
            if kind != "main":
                continue
            manifest = open(os.path.join(work, "AndroidManifest.xml"), encoding="utf-8").read()
            package = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
            rtxt = os.path.join(work, "R.txt")
            rtext = open(rtxt).read() if os.path.exists(rtxt) else ""
            res = os.path.join(work, "res")
            libs.append((package, rtext, res if os.path.isdir(res) else None))
        shutil.rmtree(out, ignore_errors=True)
        if os.path.isdir(dest):
            shutil.copytree(dest, out)
    return libs


def parse_rtxt(text):
    symbols = {}
    for line in text.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def link(libs):
    gen = os.path.join(T, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    sym = os.path.join(T, "r-symbols")
    os.makedirs(sym, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-S", os.path.join(ROOT, "src/main/res")]
    for _, _, res in libs:
        if res:
            cmd += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", sym, "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(cmd, check=True)
    app = parse_rtxt(open(os.path.join(sym, "R.txt")).read())
    by_package = {}
    for package, rtext, _ in libs:
        if package != PKG:
            by_package.setdefault(package, {}).update(parse_rtxt(rtext))
    for package, symbols in by_package.items():
        types = {}
        for (rtype, name), (jtype, value) in symbols.items():
            if name == "ColorStateListItem_android_lStar":
                value = app.get((rtype, "ColorStateListItem_lStar"), (jtype, value))[1]
            else:
                value = app.get((rtype, name), (jtype, value))[1]
            types.setdefault(rtype, []).append("    public static %s %s = %s;" % (jtype, name, value))
        body = "".join("  public static final class %s {\n%s\n  }\n" % (t, "\n".join(sorted(v)))
                       for t, v in sorted(types.items()))
        path = os.path.join(gen, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def robolectric_config():
    folder = os.path.join(T, "test-classes/com/android/tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=%s\n" % PKG)


if __name__ == "__main__":
    copy_sources()
    link(unpack_aars())
    robolectric_config()
