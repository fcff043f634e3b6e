#!/usr/bin/env python3
"""Closure trial: compiles src/main/java together with exactly the held files (src/pending/java) that the program's
start reaches, and writes the compiler's errors to target/closure-errors.txt (paths as they are in the tree).

The start's files are those of ../shared/parts/start_closures.tsv (start 'program') and every held file that is not
a first-commit file; the rest of the closure is followed through the current tree: imports, and names of the same
package. The copy is built in ../closure-trial (wants about 12 GB, a minute or two)."""
import os, re, shutil, subprocess, sys
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PD = os.path.join(ROOT, 'src/pending/java/')
COPY = os.path.join(os.path.dirname(ROOT), 'closure-trial')
first_commit = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], cwd=ROOT, capture_output=True, text=True).stdout.split()[0]
first = {l[len('src/main/java/'):] for l in subprocess.run(['git', 'ls-tree', '-r', '--name-only', first_commit], cwd=ROOT,
         capture_output=True, text=True).stdout.split('\n') if l.startswith('src/main/java/')}
start = {l.split('\t')[1] for l in open(os.path.join(ROOT, '../shared/parts/start_closures.tsv')) if l.startswith('program\t')}
held = []
for d, _, fs in os.walk(PD):
    held += [os.path.relpath(os.path.join(d, f), PD) for f in fs
             if f.endswith(('.kt', '.java')) and not re.search(r'\.\d+\.(kt|java)$', f)]
held = set(held)
unreached = {l.split()[0] for l in open(os.path.join(ROOT, 'tools/closure-unreached.txt')) if l.strip() and not l.startswith('#')}
held -= unreached  # nothing in the program reaches them (tools/closure-unreached.txt)
by_dir = {}
for rel in held:
    by_dir.setdefault(os.path.dirname(rel), []).append(rel)
text = lambda rel: open(PD + rel, errors='ignore').read()
decl_cache = {}
def declared(rel):
    if rel not in decl_cache:
        s = text(rel)
        decl_cache[rel] = set(re.findall(r'(?:class|object|interface|typealias)\s+([A-Za-z]\w*)', s)) | set(re.findall(
            r'^\s*(?:@\w+(?:\([^)]*\))?\s+)*(?:(?:private|internal|public|inline|suspend|operator|infix)\s+)*(?:fun|val|var)'
            r'\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?([A-Za-z]\w*)', s, re.M))
    return decl_cache[rel]
class_cache = {}
def classes(rel):
    """the classes and objects a Kotlin file declares at its top level (column 0)"""
    if rel not in class_cache:
        class_cache[rel] = set(re.findall(r'^(?:@\w+(?:\([^)]*\))?\s+)*(?:(?:private|internal|public|data|sealed|abstract|open|enum|'
                                          r'annotation|value)\s+)*(?:class|object|interface)\s+([A-Za-z]\w*)', text(rel), re.M))
    return class_cache[rel]
top_cache = {}
def top_level(rel):
    """the functions and properties a Kotlin file declares at its top level (column 0)"""
    if rel not in top_cache:
        top_cache[rel] = set(re.findall(r'^(?:@\w+(?:\([^)]*\))?\s+)*(?:(?:private|internal|public|inline|suspend|operator|infix)\s+)*'
                                        r'(?:fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?([A-Za-z]\w*)', text(rel), re.M))
    return top_cache[rel]
closure = {r for r in held if r in start or r not in first}
todo = list(closure)
while todo:
    rel = todo.pop(); s = text(rel)
    m = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    pkg = m.group(1).replace('.', '/') if m else os.path.dirname(rel)
    found = set()
    for imp in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)', s, re.M):
        parts = imp.split('.')
        for k in range(len(parts), 0, -1):
            found |= {'/'.join(parts[:k]) + e for e in ('.kt', '.java') if '/'.join(parts[:k]) + e in held}
        found |= {r for r in by_dir.get('/'.join(parts[:-1]), []) if parts[-1] in declared(r)}
    tokens = set(re.findall(r'\b([A-Z]\w*)\b', s))
    calls = set(re.findall(r'(?<![\w.])([a-z]\w*)\s*[({]', s)) | set(re.findall(r'\.([a-z]\w*)\b', s))
    found |= {r for r in by_dir.get(pkg, []) if os.path.basename(r).rsplit('.', 1)[0] in tokens
              or (r.endswith(".kt") and (top_level(r) & (calls | tokens) or classes(r) & tokens))}
    for r in found - closure:
        closure.add(r); todo.append(r)
os.makedirs(os.path.join(ROOT, 'target'), exist_ok=True)
open(os.path.join(ROOT, 'target/closure-files.txt'), 'w').write(''.join(sorted(r + '\n' for r in closure)))
shutil.rmtree(COPY, ignore_errors=True)
shutil.copytree(ROOT, COPY, ignore=shutil.ignore_patterns('target', '.git', 'pending'))
os.makedirs(os.path.join(COPY, 'src/pending/java'))  # the trial profile's extra source root, empty here
for rel in closure:
    os.makedirs(os.path.dirname(os.path.join(COPY, 'src/main/java', rel)), exist_ok=True)
    shutil.copy(PD + rel, os.path.join(COPY, 'src/main/java', rel))
log = subprocess.run(['mvn', '-B', '-o', '-Ptrial', 'compile', '-Dmaven.test.skip=true'], cwd=COPY,
                     capture_output=True, text=True).stdout
errors = set()
for line in log.split('\n'):
    m = re.search(r'(?:file://)?' + re.escape(COPY) + r'/src/main/java/(\S+?\.(?:kt|java))', line)
    if m and (line.startswith('[ERROR]') or line.startswith('e: ')):
        where = 'pending' if m.group(1) in held else 'main'
        errors.add(line.replace(COPY + '/src/main/java/', ROOT + '/src/%s/java/' % where))
os.makedirs(os.path.join(ROOT, 'target'), exist_ok=True)
open(os.path.join(ROOT, 'target/closure-errors.txt'), 'w').write(''.join(sorted(e + '\n' for e in errors)))
print('closure trial: %d held files in the closure (%d first-commit files), %d errors in %d files'
      % (len(closure), len(closure & first), len(errors), len({re.search(r'java/(\S+?\.(?:kt|java))', e).group(1) for e in errors})))
