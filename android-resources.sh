#!/usr/bin/env bash
# Puts the AndroidX AARs' classes on the class path and makes R with aapt.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK (run by Maven in generate-sources).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
x=$target/aar-x
rm -rf "$x" "$target/generated-sources/r"
mkdir -p "$x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
trap 'rm -rf "$aars"' EXIT

res_args=()
packages=()
unpack() { # aar, classes dir
  local aar=$1 classes=$2 dir
  dir=$x/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
  true
}
for aar in "$aars"/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir=$x/$(basename "$aar" .aar)
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [[ $pkg == android.support.* ]]; then
    # The support library's res is the AndroidX res under older names, and clashes with it in one
    # aapt run: its R classes are made from the AndroidX res instead.
    packages+=("$pkg")
  elif [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 refuses <id name="x"/> in values: write it as an item of type id.
    find "$dir/res" -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# apklibs (ViewPagerIndicator) are libraries of sources: compile their sources and res with the app.
rm -rf "$target/generated-sources/apklib"
for apklib in "$aars"/main/*.apklib; do
  [ -f "$apklib" ] || continue
  dir=$x/$(basename "$apklib" .apklib)
  mkdir -p "$dir" "$target/generated-sources/apklib"
  unzip -qo "$apklib" -d "$dir"
  cp -r "$dir/src/." "$target/generated-sources/apklib/"
  # Written for API 15, where LinearLayout's method of this name was hidden; it overrides it now.
  sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
    "$target/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$aars"/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
[ -f "$base/extra-r-packages.txt" ] && extra="$extra:$(grep -v '^#' "$base/extra-r-packages.txt" | paste -sd: -)"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
