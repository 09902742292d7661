#!/usr/bin/env bash
# Unpacks the AARs Maven copied to $AAR_DIR/<scope>/, puts their classes on the class path
# (target/classes, test-scope ones in target/test-classes) and runs Debian's aapt over the app's
# res/ and theirs: R.java for the manifest package, $EXTRA_PACKAGES and every AAR package in $GEN_DIR,
# and the resource apk Robolectric loads ($RESOURCE_APK).
set -euo pipefail

mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$GEN_DIR"
res_args=(-S "$RES_DIR")
[ -d "$ASSETS_DIR" ] && res_args+=(-A "$ASSETS_DIR")
packages="$EXTRA_PACKAGES"

for aar in "$AAR_DIR"/*/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  scope=$(basename "$(dirname "$aar")")
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -x 'jni/*' 'prefab/*' -d "$dir"
    # two aapt2-only constructs that aapt v1 rejects
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' {} + 2>/dev/null || true
  fi
  target="$CLASSES_DIR"
  [ "$scope" = test ] && target="$TEST_CLASSES_DIR"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$target"
  done
  if [ "$scope" != test ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
  fi
done

packages=$(echo "$packages" | tr ':' '\n' | sed '/^$/d' | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay --non-constant-id \
  --extra-packages "$packages" \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" \
  -J "$GEN_DIR" -F "$RESOURCE_APK"
