#!/usr/bin/env bash
# tools/stage.sh <project root> <out dir>   (exec-maven-plugin, phase generate-sources)
# Copies <root>/src/main/java to <out dir> less the first-commit files listed in <root>/build-staging.txt
# (a path under src/main/java a line; '#' starts a comment): the files that do not compile yet stay out of the build.
set -euo pipefail
ROOT=$1 OUT=$2
rm -rf "$OUT"
mkdir -p "$OUT"
cp -r "$ROOT/src/main/java/." "$OUT/"
n=0
while read -r p; do
  p=${p%%#*}; p=${p%"${p##*[![:space:]]}"}
  [ -n "$p" ] || continue
  [ -f "$OUT/$p" ] || { echo "stage: $p is listed but not in src/main/java" >&2; exit 1; }
  rm -f "$OUT/$p"; n=$((n + 1))
done < "$ROOT/build-staging.txt"
echo "stage: $(find "$OUT" -type f | wc -l) source files, $n staged out"
