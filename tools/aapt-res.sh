#!/usr/bin/env bash
# Resource pipeline, run by maven-antrun-plugin in generate-sources.
#   in : src/main/AndroidManifest.xml, src/main/res, target/aar-files/*.aar (maven-dependency-plugin),
#        Debian's framework-res.apk (package android-framework-res) as -I,
#        the given R.java files under src/main/rids (their numeric ids are pinned with --stable-ids)
#   out: target/resources.ap_            (resource table + compiled XML, read by Robolectric)
#        target/generated-sources/r/...  (the app's R, written by aapt2; one small R per library package;
#                                         one R per given library-package R.java, with the names it holds)
#        target/R.txt                    (all symbols + ids of the table)
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
RIDS="$BASE/src/main/rids"
FW=/usr/share/android-framework-res/framework-res.apk
GEN="$OUT/generated-sources/r"
[ -f "$FW" ] || { echo "aapt-res: $FW missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 0. unpack each AAR into target/aars/<groupId.artifactId-version>/
rm -rf "$OUT/aars"; mkdir -p "$OUT/aars"
python3 - "$OUT/aar-files" "$OUT/aars" <<'PY'
import os, sys, zipfile
src, dst = sys.argv[1], sys.argv[2]
keep = lambda n: n in ("classes.jar", "AndroidManifest.xml", "R.txt") or n.startswith(("res/", "libs/", "assets/"))
for f in sorted(os.listdir(src)):
    if f.endswith(".aar"):
        with zipfile.ZipFile(os.path.join(src, f)) as z:
            z.extractall(os.path.join(dst, f[:-4]), [n for n in z.namelist() if keep(n) and not n.endswith("/")])
PY

rm -rf "$GEN" "$OUT/resources.ap_"
mkdir -p "$GEN"

# 1. stable ids from every given R.java, so aapt2 assigns exactly those ids to the names res/ defines
: > "$OUT/stable-ids.txt"
for r in $(find "$RIDS" -name R.java | sort); do
  python3 "$BASE/tools/r2public.py" --stable-ids "$APP_PKG" "$r" "$BASE/src/main/res" >> "$OUT/stable-ids.txt"
done
sort -u -o "$OUT/stable-ids.txt" "$OUT/stable-ids.txt"

# 2. res dirs in priority order (app first; the old support library and android.arch last)
res_dirs=("$BASE/src/main/res")
legacy=()
asset_args=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    case "$(basename "$d")" in
      com.android.support.*|android.arch.*) legacy+=("$d/res") ;;
      *) res_dirs+=("$d/res") ;;
    esac
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
done
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")

# 2b. merge them into one res dir, lowering syntax that Debian's aapt2 rejects
python3 "$BASE/tools/merge_res.py" "$OUT/merged-res" "${res_dirs[@]}" "${legacy[@]}"

# 3. compile + link; the app's R is written by aapt2 (non-final ids, as in the given R.java)
aapt2 compile --dir "$OUT/merged-res" -o "$OUT/compiled-res.zip"
aapt2 link -o "$OUT/resources.ap_" -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --java "$GEN" --non-final-ids \
  --output-text-symbols "$OUT/R.txt" --auto-add-overlay --no-version-vectors --stable-ids "$OUT/stable-ids.txt" \
  "${asset_args[@]}" "$OUT/compiled-res.zip" 2>&1 | grep -v "Unknown chunk type '200'" || true
[ -f "$OUT/resources.ap_" ] || { echo "aapt2 link failed" >&2; exit 1; }

# 3b. one small R.java per library package, and one per given library-package R.java under src/main/rids
python3 "$BASE/tools/gen_lib_r.py" "$OUT/R.txt" "$OUT/aars" "$GEN" "$APP_PKG" "$RIDS"
echo "aapt-res: $(ls "$OUT"/aars | wc -l) AARs, $(find "$GEN" -name R.java | wc -l) R.java files"
