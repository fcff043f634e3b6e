#!/usr/bin/env python3
"""Turn a hand-written R.java (fixed numeric ids) into an aapt public.xml.

usage: r2public.py [--stable-ids PACKAGE] R.java RES_DIR [RES_DIR...] > public.xml | stable-ids.txt

--stable-ids: write aapt2's --stable-ids format (pkg:type/name = 0x7f...) instead of public.xml.
  Prefer it with aapt2: a public.xml that declares any attr public makes aapt2 move every other
  attr to a separate "^attr-private" type (PrivateAttributeMover); stable ids pin ids only.

Field names in R.java have '.' replaced by '_' (style AppTheme.NoActionBar -> AppTheme_NoActionBar),
so the real resource names are looked up in the given res dirs (values/*.xml names and file names).
styleable is skipped (it is not a resource type).
"""
import os, re, sys
import xml.etree.ElementTree as ET

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
              "style": "style", "attr": "attr", "declare-styleable": None, "array": "array",
              "string-array": "array", "integer-array": "array", "plurals": "plurals", "item": None,
              "fraction": "fraction", "drawable": "drawable", "id": "id", "public": None, "eat-comment": None}


def real_names(res_dirs):
    names = {}  # (type, field_name) -> real name

    def add(t, n):
        names.setdefault((t, n.replace(".", "_").replace("-", "_").replace(":", "_")), n)

    for res in res_dirs:
        for d in sorted(os.listdir(res)):
            t = d.split("-")[0]
            p = os.path.join(res, d)
            for f in sorted(os.listdir(p)):
                fp = os.path.join(p, f)
                if t == "values":
                    root = ET.parse(fp).getroot()
                    for el in root.iter():
                        n = el.get("name")
                        if not n:
                            continue
                        if el.tag == "item" and el.get("type"):
                            add(el.get("type"), n)
                        elif el.tag in VALUE_TAGS and VALUE_TAGS[el.tag]:
                            if el.tag == "attr" and n.startswith("android:"):
                                continue
                            add(VALUE_TAGS[el.tag], n)
                else:
                    add(t, f.split(".")[0])
                    if f.endswith(".xml"):  # ids declared with @+id/
                        with open(fp, encoding="utf-8") as fh:
                            for m in re.finditer(r"@\+id/([A-Za-z0-9_.]+)", fh.read()):
                                add("id", m.group(1))
    return names


def main():
    args = sys.argv[1:]
    stable_pkg = None
    if args[0] == "--stable-ids":
        stable_pkg, args = args[1], args[2:]
    rjava, res_dirs = args[0], args[1:]
    names = real_names(res_dirs)
    src = open(rjava, encoding="utf-8").read()
    out = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- generated from %s by tools/r2public.py -->" % os.path.basename(rjava), "<resources>"]
    missing = []
    for cm in re.finditer(r"public static final class (\w+)\s*\{(.*?)\n    \}", src, re.S):
        t, body = cm.group(1), cm.group(2)
        if t == "styleable":
            continue
        for fm in re.finditer(r"public static (?:final )?int (\w+)\s*=\s*(-?\d+|0x[0-9a-fA-F]+)\s*;", body):
            field, val = fm.group(1), int(fm.group(2), 0)
            n = names.get((t, field))
            if n is None:
                missing.append(f"{t}/{field}")
                continue
            if stable_pkg:
                out.append(f"{stable_pkg}:{t}/{n} = 0x{val & 0xffffffff:08x}")
            else:
                out.append(f'    <public type="{t}" name="{n}" id="0x{val & 0xffffffff:08x}" />')
    out.append("</resources>")
    if missing:  # names that no res/ defines yet: nothing to pin (the R that aapt2 writes has only what res/ holds)
        sys.stderr.write("r2public: %s: %d of its names have no resource yet\n" % (rjava, len(missing)))
    print("\n".join(out[3:-1] if stable_pkg else out))


if __name__ == "__main__":
    main()
