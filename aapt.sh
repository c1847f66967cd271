#!/bin/sh
# Run by Maven in generate-sources: unpacks the androidx AARs that it copied to target/aar, puts their
# classes on the class path and has Debian's aapt make R for the app, its share library and each AAR,
# and the resource apk (target/app.ap_) that Robolectric reads.
set -e
mkdir -p target/classes target/generated-sources/r
res= packages=com.fentenix.share
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
    for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$lib" ] && (cd target/classes && jar xf "../../$lib")
    done
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    if [ -d "$dir/res" ]; then
        # aapt 10 takes an id only as <item type="id">.
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $dir/res"
    fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $res \
    -J target/generated-sources/r -F target/app.ap_ --extra-packages "$packages"
