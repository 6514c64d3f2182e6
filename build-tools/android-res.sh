#!/usr/bin/env bash
# Android build steps Maven cannot do itself (needs: unzip, and Debian's aapt + android-framework-res).
#  1. unzip each AAR that maven-dependency-plugin copied to target/aar-files/ into target/aars/<group>/<artifact>/<version>/,
#     then its classes.jar (and libs/*.jar) into target/classes (androidx/test/* into target/test-classes),
#  2. aapt: R.java for the app package and for every support-library package whose classes use their own R
#     (one id space: app res first, then the AARs' res, merged with --auto-add-overlay),
#     and target/resources.ap_ (binary resources + manifest) for Robolectric,
#  3. target/test-classes/com/android/tools/test_config.properties pointing Robolectric at them.
# Usage: android-res.sh <project dir> <build dir> <app package> [more R packages, colon separated]
set -euo pipefail
base=$1; target=$2; app_pkg=$3; more_r=${4:-}
aar_files=$target/aar-files
aars=$target/aars
gen=$target/generated-sources/r
classes=$target/classes
test_classes=$target/test-classes
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

for tool in unzip aapt; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y unzip aapt android-framework-res" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. AARs
mkdir -p "$classes" "$test_classes"
while IFS= read -r aar; do
  rel=${aar#"$aar_files"/}; dir=$aars/$(dirname "$rel")
  if [ ! -f "$dir/.unzipped" ] || [ "$aar" -nt "$dir/.unzipped" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.unzipped"
  fi
  case $rel in androidx/test/*) dest=$test_classes ;; *) dest=$classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
done < <(find "$aar_files" -name '*.aar' | sort)

# 2. aapt
res_args=(-S "$base/src/main/res")          # first -S wins: app res overrides library res
extra=()
if [ -n "$more_r" ]; then IFS=: read -r -a extra <<< "$more_r"; fi
while IFS= read -r m; do
  d=$(dirname "$m")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
  # a library package needs an R class only if its code uses it
  if [ -n "$lib" ] && [ -f "$d/classes.jar" ] \
     && (set +o pipefail; unzip -p "$d/classes.jar" | grep -aq "${lib//.//}/R\\$"); then
    extra+=("$lib")
  fi
done < <(find "$aars" -name AndroidManifest.xml -not -path "$aars/androidx/test/*" | sort)

assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
extra_joined=$(IFS=:; echo "${extra[*]}")
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; R also for: $extra_joined"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" \
  "${res_args[@]}" "${assets_args[@]}" \
  -J "$gen" --extra-packages "$extra_joined" \
  -F "$target/resources.ap_"

# 3. Robolectric build-system config (keys read by Robolectric 4.18.1's DefaultManifestFactory)
cfg=$test_classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
