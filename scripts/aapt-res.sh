#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin). Two modes:
#   main <basedir> <builddir> <javahome>: unpack the compile-scope AARs copied to target/aar-files,
#        put their classes.jar (+ libs/*.jar) into target/classes, then compile the app's res/
#        together with every AAR's res/ with Debian's aapt (v1): R.java for the app package and
#        every library package, and target/resources.ap_ for Robolectric.
#   test <basedir> <builddir> <javahome>: unpack the test-scope AARs (androidx.test:monitor, ...)
#        copied to target/test-aar-files and put their classes into target/test-classes.
set -euo pipefail
MODE="$1"; BASE="$2"; OUT="$3"; JAVA_HOME_DIR="$4"
JAR="$JAVA_HOME_DIR/bin/jar"; [ -x "$JAR" ] || JAR=jar

unpack_aars() {   # $1 = dir with *.aar, $2 = dir to unpack into, $3 = classes dir
  local src="$1" dst="$2" classes="$3" a d j
  rm -rf "$dst"; mkdir -p "$dst" "$classes"
  shopt -s nullglob
  for a in "$src"/*.aar; do
    d="$dst/$(basename "$a" .aar)"
    mkdir -p "$d"; (cd "$d" && "$JAR" xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && "$JAR" xf "$j" && rm -rf META-INF)
    done
  done
  shopt -u nullglob
}

if [ "$MODE" = test ]; then
  unpack_aars "$OUT/test-aar-files" "$OUT/test-aar" "$OUT/test-classes"
  exit 0
fi

unpack_aars "$OUT/aar-files" "$OUT/aar" "$OUT/classes"

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

res_args=(); pkgs=()
for d in "$OUT"/aar/*/; do
  d="${d%/}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the library's code reads its own R class
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'net.cylalix.app.eyu' | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
