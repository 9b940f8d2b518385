#!/bin/bash
# Unpacks each AAR that Maven copied into target/aar: its classes (and libs/*.jar) into
# target/aar-classes, its res/ and manifest into target/aars/NAME; then makes R.java for the app,
# its packages and every library package, and target/resources.ap_, with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars $t/aar-classes $t/generated-sources/r
mkdir -p $t/aars $t/aar-classes $t/generated-sources/r
res=() pkgs=com.galroren.core:com.galroren.core.webclient:com.renvatia.shopify:
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar)
  mkdir -p $t/aars/$n
  unzip -q -o "$a" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d $t/aars/$n 2>/dev/null || true
  for j in $t/aars/$n/classes.jar $t/aars/$n/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d $t/aar-classes
  done
  [ -d $t/aars/$n/res ] && res+=(-S $t/aars/$n/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aars/$n/AndroidManifest.xml 2>/dev/null | head -1)
  [ -n "$p" ] && pkgs+=$p:
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs%:}" -F $t/resources.ap_
