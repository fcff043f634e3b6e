#!/usr/bin/env python3
"""Write one small R.java per AAR package, as AGP does for libraries in a non-namespaced app:
each library's R holds only the symbols of its own R.txt, with the final ids of the app's resource
table (aapt2 link --output-text-symbols).  Styleables are taken whole from the table (array and
every index field), so arrays and indices always agree.

usage: gen_lib_r.py FULL_R.txt AARS_DIR OUT_SRC_DIR APP_PACKAGE [RIDS_DIR]
RIDS_DIR: the given R.java files; each one of another package than the app's gets an R with the names
it holds that the table has (the table's ids are those it pins).
(~15k fields in all, instead of aapt2 --extra-packages: 121 x 7.5k fields, 261 MB of source, ~50 s javac)
"""
import os, re, sys
from collections import OrderedDict, defaultdict


def parse(path):
    """-> (values {(type,name): 'int value'}, arrays {name: '{...}'}, children {name: [(field, idx)]})"""
    values, arrays, children = {}, OrderedDict(), defaultdict(list)
    current = None
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) < 4:
                continue
            kind, typ, name, val = parts[0], parts[1], parts[2], parts[3].strip()
            if kind == "int[]":
                arrays[name] = val
                current = name
            elif typ == "styleable":
                if current is not None and name.startswith(current + "_"):
                    children[current].append((name, val))
                else:
                    children.setdefault("?" + name, []).append((name, val))
            else:
                values[(typ, name)] = val
                current = None
    return values, arrays, children


def main():
    full_path, aars, out, app_pkg = sys.argv[1:5]
    rids = sys.argv[5] if len(sys.argv) > 5 else None
    values, arrays, children = parse(full_path)
    wanted = defaultdict(lambda: (set(), set()))  # pkg -> (set((type,name)), set(styleable))
    lib_fields = defaultdict(set)  # styleable -> the child fields the libraries' R.txt name
    for d in sorted(os.listdir(aars)):
        man = os.path.join(aars, d, "AndroidManifest.xml")
        rtxt = os.path.join(aars, d, "R.txt")
        if not (os.path.exists(man) and os.path.exists(rtxt)):
            continue
        m = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read())
        if not m or m.group(1) == app_pkg:
            continue
        syms, styles = wanted[m.group(1)]
        lv, la, lc = parse(rtxt)
        for s, fields in lc.items():
            lib_fields[s].update(field for field, _ in fields)
        syms.update(lv.keys())
        styles.update(la.keys())
    for root, _, files in os.walk(rids or os.devnull):
        if "R.java" not in files:
            continue
        src = open(os.path.join(root, "R.java"), encoding="utf-8").read()
        pkg = re.search(r"^package ([\w.]+);", src, re.M).group(1)
        if pkg == app_pkg:
            continue
        syms, styles = wanted[pkg]
        for cm in re.finditer(r"public static final class (\w+)\s*\{(.*?)\n    \}", src, re.S):
            for fm in re.finditer(r"int(\[\])? (\w+)\s*=", cm.group(2)):
                if cm.group(1) == "styleable":
                    if fm.group(1):
                        styles.add(fm.group(2))
                elif (cm.group(1), fm.group(2)) in values:
                    syms.add((cm.group(1), fm.group(2)))
    total = 0
    for pkg, (syms, styles) in sorted(wanted.items()):
        by_type = defaultdict(list)
        for typ, name in sorted(syms):
            v = values.get((typ, name))
            if v is None:
                print(f"gen_lib_r: {pkg}: {typ}/{name} not in the table", file=sys.stderr)
                continue
            by_type[typ].append(f"        public static int {name} = {v};")
        for s in sorted(styles):
            if s not in arrays:
                print(f"gen_lib_r: {pkg}: styleable {s} not in the table", file=sys.stderr)
                continue
            by_type["styleable"].append(f"        public static int[] {s} = {arrays[s]};")
            have = dict(children[s])
            for field, idx in children[s]:
                by_type["styleable"].append(f"        public static int {field} = {idx};")
            # a framework attr newer than the table's framework (merge_res drops it, e.g. android:lStar) keeps its
            # field, at the index of the library's own attr of that name, which the libraries read as its fallback
            for field in sorted(lib_fields[s] - have.keys()):
                own = field.replace("_android_", "_", 1)
                if "_android_" in field and own in have:
                    by_type["styleable"].append(f"        public static int {field} = {have[own]};")
        if not by_type:
            continue
        lines = [f"package {pkg};", "", "public final class R {", "    private R() {}"]
        for typ in sorted(by_type):
            lines.append(f"    public static final class {typ} {{")
            lines.extend(by_type[typ])
            lines.append("    }")
            total += len(by_type[typ])
        lines.append("}")
        d = os.path.join(out, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
            f.write("\n".join(lines) + "\n")
    print(f"gen_lib_r: {len(wanted)} packages, {total} fields")


if __name__ == "__main__":
    main()
