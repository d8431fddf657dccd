#!/usr/bin/env bash
# Bound to Maven's generate-sources phase: copies (hard-links) the source roots into one
# folder that kotlinc and javac compile, leaving out the paths of the pom's left-out list
# (property build.leftout: one path a line, relative to the source root; a folder leaves out
# all below it). The README repeats that list with the reason for each entry.
# usage: sources.sh OUT_DIR LEFT_OUT_LIST SRC_DIR...
set -euo pipefail
out=$1; leftout=$2; shift 2
rm -rf "$out"; mkdir -p "$out"
for src in "$@"; do
  [ -d "$src" ] && { cp -al "$src/." "$out/" 2>/dev/null || cp -a "$src/." "$out/"; }
done
while read -r p; do
  p=${p%%#*}; p=$(echo "$p" | xargs)
  [ -n "$p" ] && rm -rf "$out/$p"
done <<< "$leftout"
exit 0
