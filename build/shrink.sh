#!/usr/bin/env bash
# Developer tool: brings files back into the build and keeps out those that still fail.
#   build/shrink.sh [PREFIX...]   takes every excluded file under each PREFIX (a path under src/main/java)
#                                 off excluded-sources.txt, then compiles repeatedly, putting each file
#                                 with an error back on the list, until the build compiles.
set -uo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
for p in "$@"; do grep -v "^$p" excluded-sources.txt > excluded-sources.tmp; mv excluded-sources.tmp excluded-sources.txt; done
LOG=target/shrink.log
mkdir -p target
for i in $(seq 1 40); do
  if mvn -B -o -q compile > "$LOG" 2>&1; then echo "round $i: compiles"; exit 0; fi
  bad=$(grep -oE "^\[ERROR\] (file://)?$ROOT/target/gen/src/[^:]+\.(kt|java)" "$LOG" | sed -E "s#^\[ERROR\] (file://)?$ROOT/target/gen/src/##" | sort -u)
  if [ -z "$bad" ]; then echo "round $i: errors outside the excludable sources:"; grep -E '^\[ERROR\]|error:' "$LOG" | head -30; exit 1; fi
  echo "round $i: $(echo "$bad" | wc -l) files put back on the list"
  { cat excluded-sources.txt; echo "$bad"; } | grep -v '^$' | sort -u > excluded-sources.tmp && mv excluded-sources.tmp excluded-sources.txt
done
exit 1
