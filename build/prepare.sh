#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml, execution "prepare"):
#  1. puts the classes of the unpacked AARs (target/aar) on the class path: main ones into
#     target/classes, androidx.test ones into target/test-classes;
#  2. gathers the sources that build/sources.list names (from src/main/java and stubs/) into
#     target/gathered-sources;
#  3. makes R for the app and for every R package the gathered sources import, and the resource
#     APK, with Debian's aapt (then build/swap-types.py puts attr and anim at the type ids the code
#     uses);
#  4. hands the APK and the manifest to Robolectric (com/android/tools/test_config.properties).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${TARGET:-$root/target}
aars=$target/aar
gathered=${GATHERED:-$target/gathered-sources}
list=${BUILD_LIST:-$root/build/sources.list}
framework=/usr/share/android-framework-res/framework-res.apk
android_all=${ANDROID_ALL:-$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar}

# 1. AARs: each unpacked beside itself; classes on the class path
unpacked=$target/aar-unpacked
stamp=$target/classes/.aar-classes
aar_key=$(find "$aars" -name '*.aar' -printf '%p %s\n' | sort | md5sum | cut -d' ' -f1)
if [ "$(cat "$stamp" 2>/dev/null)" != "$aar_key" ]; then
  rm -rf "$unpacked" "$target/classes" "$target/test-classes"
  mkdir -p "$target/classes" "$target/test-classes"
  find "$aars" -name '*.aar' | sort | while read -r aar; do
    dir=$unpacked/$(dirname "${aar#"$aars"/}")
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    [ -d "$dir/res" ] && python3 "$root/build/aar-res.py" "$dir/res"
    find "$dir" -name '*.jar' | while read -r jar; do
      case "$aar" in
        "$aars"/androidx/test/*) unzip -qo "$jar" -x 'META-INF/*' -d "$target/test-classes" ;;
        *) unzip -qo "$jar" -d "$target/classes" ;;
      esac
    done
  done
  echo "$aar_key" > "$stamp"
fi

# 2. sources: one entry a line, a folder or a file; "-path" leaves a folder or file out
rm -rf "$gathered"
mkdir -p "$gathered"
link() { # link <source root> <file>
  local rel=${2#"$1"/}
  mkdir -p "$gathered/$(dirname "$rel")"
  if ! ln -s "$2" "$gathered/$rel" 2>/dev/null; then
    echo "prepare.sh: $rel stands twice (build list and stubs/)" >&2
    exit 1
  fi
}
mapfile -t excluded < <(sed -n 's/^-\s*//p' "$list")
while read -r entry; do
  case "$entry" in ''|'#'*|-*) continue ;; esac
  case "$entry" in stubs|stubs/*) base=$root/stubs ;; *) base=$root/src/main/java ;; esac
  [ -e "$root/$entry" ] || { echo "prepare.sh: $entry (build list) is not there" >&2; continue; }
  find "$root/$entry" -type f \( -name '*.kt' -o -name '*.java' \) | sort | while read -r file; do
    for ex in "${excluded[@]}"; do
      case "$file" in "$root/$ex"|"$root/$ex"/*) continue 2 ;; esac
    done
    link "$base" "$file"
  done
done < "$list"

# 3. R and the resource APK
res_args=(-S "$root/src/main/res")
packages=()
while read -r manifest; do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
done < <(find "$unpacked" -name AndroidManifest.xml ! -path "$unpacked/androidx/test/*" | sort)
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -n 1)
while read -r package; do
  packages+=("$package")
done < <(grep -RhoE '^import [A-Za-z0-9_.]+\.R(\.[a-z]+)?;?\s*$' -- "$gathered" 2>/dev/null |
  sed -E 's/^import //; s/;?\s*$//; s/\.R(\.[a-z]+)?$//' | sort -u)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$app_package" | sort -u | paste -sd: -)
assets=$root/src/main/assets
[ -d "$assets" ] || { assets=$target/res/assets; mkdir -p "$assets"; }
# aapt runs again only when the resources, the manifest or the R packages change
key=$( (find "$root/src/main/res" "$assets" "$root/src/main/AndroidManifest.xml" "$stamp" -printf '%p %s %T@\n' | sort
  echo "$extra") | md5sum | cut -d' ' -f1)
if [ "$(cat "$target/res/key" 2>/dev/null)" != "$key" ]; then
  rm -rf "$target/res/r" "$target/res/resources.ap_"
  mkdir -p "$target/res/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    -A "$assets" -J "$target/res/r" --extra-packages "$extra" -F "$target/res/resources.ap_"
  python3 "$root/build/swap-types.py" "$target/res/resources.ap_" "$target/res/r" 0x01 0x04
  python3 "$root/build/late-attrs.py" "$target/res/r" "$android_all" $(find "$unpacked" -name late-attrs.txt)
  echo "$key" > "$target/res/key"
fi
find "$target/res/r" -name R.java | while read -r file; do
  link "$target/res/r" "$file"
done

# 4. Robolectric's view of the build
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/res/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=$app_package
EOF
