# Run by the build: unpacks the AARs that Maven leaves off the class path, makes R with
# Debian's aapt and tells Robolectric where the resources are.
set -e
top=$(pwd)
t=$top/target
rm -rf "$t/aar"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
n=0
res=""
pkgs=""
unpack() { # $1 list of AARs, $2 where their classes go
	for a in $(tr ':' ' ' < "$1"); do
		n=$((n + 1))
		d=$t/aar/$n
		mkdir -p "$d"
		unzip -q -o "$a" -d "$d"
		(cd "$2" && jar xf "$d/classes.jar")
		if [ "$2" = "$t/classes" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
			res="$res -S $d/res"
			pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
		fi
	done
}
unpack "$t/main-aars.txt" "$t/classes"
unpack "$t/test-aars.txt" "$t/test-classes"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
	--extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
	-J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jallevan.safe2
EOF
