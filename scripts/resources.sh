#!/bin/sh
# Puts the classes of the AARs that Maven copied to target/aar on the class path (androidx.test's
# on the test class path) and makes R and target/resources.ap_ from the app's and the AARs' resources.
set -e
cd "$(dirname "$0")/.."
t=target
res=""
pkgs=""
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$d"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  case "$aar" in *monitor*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "${pkgs#:}" -F $t/resources.ap_
