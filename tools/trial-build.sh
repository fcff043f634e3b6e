#!/usr/bin/env bash
# Trial build: compiles src/main/java together with src/pending/java (Maven profile "trial") and writes
# every compiler error to target/trial-errors.txt (Kotlin's first; javac's come once Kotlin is clean).
# Run one at a time. A part reads its own:  grep 'src/pending/java/com/veldevia/android/model/' target/trial-errors.txt
cd "$(dirname "$0")/.." || exit 1
mkdir -p target
mvn -B -Ptrial -Dmaven.test.skip=true compile > target/trial-build.log 2>&1
status=$?
grep -E '^(\[ERROR\]|e: )' target/trial-build.log | grep -E '\.(kt|java)' > target/trial-errors.txt
echo "trial build: exit $status, $(wc -l < target/trial-errors.txt) errors in target/trial-errors.txt"
