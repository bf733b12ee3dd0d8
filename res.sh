#!/bin/bash
# Run by the build: unpacks the AARs that Maven copied to target/aar (their classes into
# target/classes), then makes R (target/gen) and the resource APK for Robolectric
# (target/app.ap_) with Debian's aapt.
set -e
cd target
rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() pkgs=()
for a in aar/*.aar; do
    d=aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res/values" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen -F app.ap_
# aapt writes its own Manifest.java for the declared permission; the app's source keeps the one.
rm -f gen/com/calrovia/myandroid/systemrepairmyandroid/Manifest.java
