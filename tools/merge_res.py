#!/usr/bin/env python3
"""Minimal Android resource merger, so that Debian's aapt (v1, Android 10) can compile AAR resources
written for aapt2.  Usage: merge_res.py OUT_DIR RES_DIR [RES_DIR...]   (first RES_DIR wins a conflict)

What it does (what AGP's merger + aapt2 would do):
  * one merged values/values.xml per qualifier; for a (type, name, qualifier) the first definition wins,
    also across values entries and files (color/x.xml versus <color name="x">);
  * every <attr> is defined exactly once, top level, with the first definition that has a format;
    <declare-styleable> becomes the union of its attrs over all libraries, each a bare reference;
  * aapt2-only syntax is lowered: <macro> (substituted into @macro/ references, then dropped),
    <id name=".."/> -> <item type="id" name=".."/>, inline <aapt:attr> -> a separate file resource
    in the same folder (named <file>__inlineN, as aapt2 does with $<file>__N).
"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

NSS = {"android": "http://schemas.android.com/apk/res/android",
       "app": "http://schemas.android.com/apk/res-auto",
       "tools": "http://schemas.android.com/tools",
       "aapt": "http://schemas.android.com/aapt",
       "xliff": "urn:oasis:names:tc:xliff:document:1.2"}
for p, u in NSS.items():
    ET.register_namespace(p, u)
AAPT_ATTR = "{%s}attr" % NSS["aapt"]
TAG_TYPE = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
            "style": "style", "array": "array", "string-array": "array", "integer-array": "array",
            "plurals": "plurals", "fraction": "fraction", "drawable": "drawable", "id": "id"}
MACRO_RE = re.compile(r"@macro/([A-Za-z0-9_.]+)")
# framework attrs newer than Debian's framework-res.apk (API 29), which the link is run against: dropped
NEWER_FRAMEWORK_ATTRS = {"lStar"}
NEWER_RE = re.compile(r'\s+android:(%s)="[^"]*"' % "|".join(NEWER_FRAMEWORK_ATTRS))


# folders for platform versions newer than Debian's framework-res.apk (API 29) refer to framework resources that
# table lacks (system_neutral colours ...): left out, so those configurations fall back to the older folders
MAX_API = 29


def too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) > MAX_API


def split_folder(folder):
    t, _, q = folder.partition("-")
    return t, q


def main():
    out, dirs = sys.argv[1], sys.argv[2:]
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)

    # ---- pass 1: parse all values files, in priority order
    values_files = []  # (qual, root)
    for d in dirs:
        for folder in sorted(os.listdir(d)):
            t, q = split_folder(folder)
            if t != "values" or too_new(folder):
                continue
            for f in sorted(os.listdir(os.path.join(d, folder))):
                if f.endswith(".xml"):
                    values_files.append((q, ET.parse(os.path.join(d, folder, f)).getroot()))

    macros = {}
    for q, root in values_files:
        for el in root:
            if el.tag == "macro":
                macros.setdefault(el.get("name"), (el.text or "").strip())

    def unmacro(s):
        for _ in range(20):
            if not s or "@macro/" not in s:
                return s
            s = MACRO_RE.sub(lambda m: macros[m.group(1)], s)
        raise SystemExit("macro loop: " + s)

    def unmacro_tree(el):
        for e in el.iter():
            if e.text:
                e.text = unmacro(e.text)
            for k, v in list(e.attrib.items()):
                e.attrib[k] = unmacro(v)

    attrs = {}          # name -> <attr> element with a format (first wins)
    attr_order = []
    styleables = {}     # name -> ordered list of attr names
    entries = {}        # (qual) -> {(type, name): element}
    taken = set()       # (type, qual, name)

    def define_attr(a):
        n = a.get("name")
        if n.startswith("android:"):
            return
        has_def = a.get("format") is not None or len(a) > 0
        if n not in attrs:
            attr_order.append(n)
            attrs[n] = None
        if attrs[n] is None and has_def:
            a2 = ET.Element("attr", dict(a.attrib))
            a2.extend(list(a))
            attrs[n] = a2

    for q, root in values_files:
        for el in root:
            tag = el.tag
            if not isinstance(tag, str) or tag in ("macro", "eat-comment", "skip"):
                continue
            unmacro_tree(el)
            name = el.get("name")
            if tag == "attr":
                if not q:
                    define_attr(el)
                continue
            if tag == "declare-styleable":
                lst = styleables.setdefault(name, [])
                for a in el.findall("attr"):
                    if a.get("name").split(":")[-1] in NEWER_FRAMEWORK_ATTRS and a.get("name").startswith("android:"):
                        continue
                    define_attr(a)
                    if a.get("name") not in lst:
                        lst.append(a.get("name"))
                continue
            if tag == "public":
                typ = "public"
                name = el.get("type") + "/" + name
            elif tag == "item":
                typ = el.get("type")
            else:
                typ = TAG_TYPE.get(tag)
                if typ is None:
                    print(f"merge_res: skipping <{tag} name={name}>", file=sys.stderr)
                    continue
            if tag == "id":
                el = ET.Element("item", {"type": "id", "name": name})
            if tag == "dimen" and (el.text or "").strip().endswith("%"):   # aapt2 takes a fraction here
                txt = el.text
                el = ET.Element("item", {"type": "dimen", "format": "fraction", "name": name})
                el.text = txt

            key = (typ, q, name)
            if key in taken:
                continue
            taken.add(key)
            entries.setdefault(q, []).append(el)

    inline_count = {}

    def write_xml(root, folder, name):
        """Write an XML file resource; lower <aapt:attr> children into separate resources."""
        t, q = split_folder(folder)
        unmacro_tree(root)
        stack = [root]
        while stack:
            parent = stack.pop()
            for child in list(parent):
                if child.tag != AAPT_ATTR:
                    stack.append(child)
                    continue
                n = inline_count.get((folder, name), 0)
                inline_count[(folder, name)] = n + 1
                iname = f"{name}__inline{n}"
                ns, _, local = child.get("name").rpartition(":")
                parent.remove(child)
                parent.set("{%s}%s" % (NSS[ns], local) if ns else local, f"@{t}/{iname}")
                taken.add((t, q, iname))
                write_xml(list(child)[0], folder, iname)
        os.makedirs(os.path.join(out, folder), exist_ok=True)
        ET.ElementTree(root).write(os.path.join(out, folder, name + ".xml"), encoding="utf-8", xml_declaration=True)

    # ---- files (layout/, drawable-*/ ...): first wins, also against values entries
    for d in dirs:
        for folder in sorted(os.listdir(d)):
            t, q = split_folder(folder)
            if t == "values" or too_new(folder):
                continue
            for f in sorted(os.listdir(os.path.join(d, folder))):
                name = f.split(".")[0]
                key = (t, q, name)
                if key in taken:
                    continue
                taken.add(key)
                src = os.path.join(d, folder, f)
                dst_dir = os.path.join(out, folder)
                os.makedirs(dst_dir, exist_ok=True)
                if not f.endswith(".xml"):
                    shutil.copyfile(src, os.path.join(dst_dir, f))
                    continue
                raw = NEWER_RE.sub("", open(src, encoding="utf-8").read())
                if "@macro/" not in raw and "aapt:attr" not in raw:
                    with open(os.path.join(dst_dir, f), "w", encoding="utf-8") as fh:
                        fh.write(raw)
                    continue
                write_xml(ET.fromstring(raw.encode("utf-8")), folder, name)

    # ---- every @+id/x used in a file becomes a values id too (aapt 1 cannot resolve @id/x before the
    #      @+id/x that declares it, which aapt2 allows)
    for folder in sorted(os.listdir(out)):
        if split_folder(folder)[0] == "values":
            continue
        for f in sorted(os.listdir(os.path.join(out, folder))):
            if f.endswith(".xml"):
                for m in re.finditer(r"@\+id/([A-Za-z0-9_.]+)", open(os.path.join(out, folder, f), encoding="utf-8").read()):
                    if ("id", "", m.group(1)) not in taken:
                        taken.add(("id", "", m.group(1)))
                        entries.setdefault("", []).append(ET.Element("item", {"type": "id", "name": m.group(1)}))

    # ---- write merged values
    for q, els in entries.items():
        folder = "values" + ("-" + q if q else "")
        os.makedirs(os.path.join(out, folder), exist_ok=True)
        root = ET.Element("resources")
        if not q:
            for n in attr_order:
                a = attrs[n]
                if a is None:   # only ever referenced: aapt1 wants a definition
                    a = ET.Element("attr", {"name": n})
                root.append(a)
            for sn, lst in styleables.items():
                ds = ET.SubElement(root, "declare-styleable", {"name": sn})
                for an in lst:
                    ET.SubElement(ds, "attr", {"name": an})
        root.extend(els)
        ET.ElementTree(root).write(os.path.join(out, folder, "values.xml"), encoding="utf-8", xml_declaration=True)
    if "" not in entries:
        raise SystemExit("no default values")


if __name__ == "__main__":
    main()
