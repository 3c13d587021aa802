#!/usr/bin/env bash
# Builds the stand-in libfentalor_safety for this machine into target/native (run by the Maven
# build in generate-resources; surefire puts target/native on java.library.path).
#   stubs/native/build.sh JAVA_HOME OUT_DIR
set -euo pipefail
JH=$1
OUT=$2
SRC=$(dirname "$0")/fentalor_safety.c
mkdir -p "$OUT"
case "$(uname -s)" in
  Darwin) LIB=$OUT/libfentalor_safety.dylib; FLAGS=(-dynamiclib); OS=darwin ;;
  *)      LIB=$OUT/libfentalor_safety.so;    FLAGS=(-shared);     OS=linux ;;
esac
[ -d "$JH/include" ] || JH=$(dirname "$JH")   # java.home of an old JDK is its jre/ folder
if [ ! -f "$LIB" ] || [ "$SRC" -nt "$LIB" ]; then
  gcc -O2 -fPIC "${FLAGS[@]}" -I"$JH/include" -I"$JH/include/$OS" -o "$LIB" "$SRC"
fi
