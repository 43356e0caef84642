# Unpacks the AARs' classes (Maven puts no AAR on a class path), makes R and the resources with Debian's aapt,
# and tells Robolectric where they are.
set -e
cd target
res=() packages=()
mkdir -p aar-x r test-classes/com/android/tools
for aar in aar/*/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [[ $aar == aar/test/* ]]; then unzip -qo "$dir/classes.jar" -d test-classes; continue; fi
  unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res") && grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/'
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F app.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.garmelio.learnchinese\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$(realpath app.apk)" > test-classes/com/android/tools/test_config.properties
