#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources for aapt), then links
# src/main/res with them through Debian's aapt: R classes for the app and each library, and the
# resource apk that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/unpacked"
res_args=()
packages=()
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'; done
      # aapt v1 rejects <id name="x"/> in values
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
      fi
    fi
    if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
# dagger-android(-support) 2.23 name the pre-AndroidX support classes: map them to AndroidX, as the
# Android build's jetifier does (rewrites the class files' constant pools).
python3 - "$target/classes/dagger/android" <<'PY'
import pathlib, re, struct, sys
pattern = re.compile(rb"(?<!/)android/support/(v4/app|v7/app|annotation)/")
homes = {b"v4/app": b"androidx/fragment/app/", b"v7/app": b"androidx/appcompat/app/", b"annotation": b"androidx/annotation/"}
sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
for path in pathlib.Path(sys.argv[1]).rglob("*.class"):
    data = path.read_bytes()
    out, i = bytearray(data[:10]), 10
    count = struct.unpack(">H", data[8:10])[0]
    index = 1
    while index < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = pattern.sub(lambda m: homes[m.group(1)], data[i + 3:i + 3 + length])
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            i += 3 + length
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    out += data[i:]
    if out != data:
        path.write_bytes(bytes(out))
PY
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=de.blinkt.openvpn
PROPS
