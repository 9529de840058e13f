#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (maven-antrun-plugin), from the project root:
# 1. copies what build/compile-list.txt names (paths under src/main/java; '!path' leaves one out)
#    into target/compile-src;
# 2. puts the classes of the AndroidX AARs (copied to target/aars by maven-dependency-plugin) on the
#    class path (target/classes), and those of the test-only androidx.test:monitor on the test one;
# 3. links src/main/res with the AARs' res/ through Debian's aapt against framework-res.apk:
#    target/resources.ap_ for Robolectric, and an R class for the app and for each library package.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/compile-src" "$T/generated-sources/r" "$T/aar-res"
mkdir -p "$T/compile-src" "$T/generated-sources/r" "$T/classes" "$T/test-libs/com/android/tools" "$T/aar-res"
grep -v '^\s*\(#\|$\)' build/compile-list.txt | while read -r entry; do
  case "$entry" in
    !*) rm -r "$T/compile-src/${entry#!}";;   # '!path': left out of a folder named above
    *) mkdir -p "$T/compile-src/$(dirname "$entry")"; cp -r "src/main/java/$entry" "$T/compile-src/$(dirname "$entry")/";;
  esac
done

res_dirs=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes"
  # Kotlin finds the top-level functions of a library (viewModelScope, lifecycleScope) by its module file
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true; }
  if [ -d "$dir/res" ]; then
    # this aapt knows ids only in their long form
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/test-aars/*.aar; do
  [ -e "$aar" ] && unzip -p "$aar" classes.jar > "$T/test-monitor.jar" && unzip -qo "$T/test-monitor.jar" -x 'META-INF/*' -d "$T/test-libs"
done

# the Brightcove ad plugin copies read resources through an R of their own packages
packages+=(com.brightcove.onceux com.brightcove.ssai)

link() { aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_dirs[@]}" "$@"; }
mkdir -p "$T/generated-sources/r/app"
link -F "$T/resources.ap_" -J "$T/generated-sources/r/app"
for pkg in "${packages[@]}"; do
  mkdir -p "$T/generated-sources/r/$pkg"
  link --custom-package "$pkg" -J "$T/generated-sources/r/$pkg"
done

cat > "$T/test-libs/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valralor.android
PROPS
