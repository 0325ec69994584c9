#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on Maven's
# class paths, and runs Debian's aapt for R.java and the resources apk.
# Usage: aar-prep.sh <basedir> <buildDir>
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = scope dir name (main|test), $2 = class output dir
  local scope=$1 out=$2 f n d j
  mkdir -p "$out"
  rm -rf "$T/aars/$scope"
  [ -d "$T/aar-files/$scope" ] || return 0
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$T/aars/$scope/$n"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
  done
  rm -rf "$out/META-INF/MANIFEST.MF"
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# aapt: app res first (highest priority), then every AAR res dir; R.java for the app package
# plus every AAR package (--extra-packages), all sharing one id space.
args=(); pkgs=()
for d in "$T"/aars/main/*/; do
  d=${d%/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then args+=(-S "$d/res"); fi
done
# stand-ins with resources of their own (stubs/*/AndroidManifest.xml + res/) join the same run
for d in "$BASE"/stubs/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && args+=(-S "$d/res")
done
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
cmd=(aapt package -f -m --auto-add-overlay
     -M "$BASE/src/main/AndroidManifest.xml"
     -S "$BASE/src/main/res" "${args[@]}" "${assets[@]}"
     -I "$FRAMEWORK"
     --extra-packages "$extra"
     -J "$T/generated-sources/r"
     -F "$T/resources.ap_")
echo "${cmd[*]}" > "$T/aapt-command.txt"
"${cmd[@]}"
# the first commit holds in/elvalin/app/Manifest.java already
rm -f "$T/generated-sources/r/in/elvalin/app/Manifest.java"
