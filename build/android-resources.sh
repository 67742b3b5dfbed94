#!/bin/bash
# Called by the pom (maven-antrun-plugin): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path and runs Debian's aapt to make R and resources.ap_.
#   android-resources.sh <build dir>        main AARs, R, resources.ap_ (phase generate-sources)
#   android-resources.sh <build dir> test   test-only AARs into test-classes (phase process-test-resources)
set -euo pipefail
T=$1
KIND=${2:-main}
BASE=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar file, target dir, classes dir
  local f=$1 d=$2 classes=$3
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt 1 does not read some AAPT2-era resources: rewrite them
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"#$1#g; s#(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")#$1$2#g; s#<attr name="android:lStar"\s*/>##g; s#<item name="android:lStar">[^<]*</item>##g' {} +
      # android:lStar (API 31) is unknown to framework-res of API 29
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's#\s+android:lStar="[^"]*"##g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  mkdir -p "$classes"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes"; done; fi
  return 0
}

if [ "$KIND" = test ]; then
  for f in "$T"/aar-files/test/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    [ -f "$T/aar-files/main/$n.aar" ] && continue
    unpack "$f" "$T/aar/test/$n" "$T/test-classes"
  done
  exit 0
fi

for f in "$T"/aar-files/main/*.aar; do
  n=$(basename "$f" .aar)
  unpack "$f" "$T/aar/main/$n" "$T/classes"
done

RES=()
PKGS=()
for d in "$T"/aar/main/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')
  # androidx.cardview's R is in the source tree with fixed numbers (res/values/public.xml keeps them)
  if [ -n "$p" ] && [ "$p" != androidx.cardview ] && [ -s "$d/R.txt" ]; then PKGS+=("$p"); fi
done
PKGS+=(com.valrelia com.daprlabs.cardstack com.intuit.sdp butterknife)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)

ASSETS="$BASE/src/main/assets"
[ -d "$ASSETS" ] || { ASSETS="$T/no-assets"; mkdir -p "$ASSETS"; }
R="$T/generated-sources/r"
rm -rf "$R"; mkdir -p "$R"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "${RESDIR:-$BASE/src/main/res}" "${RES[@]}" -A "$ASSETS" \
  -J "$R" --extra-packages "$EXTRA" -F "$T/resources.ap_"
