#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Puts the classes of the AARs in target/aar into
# target/classes, compiles src/main/res with the AARs' res through Debian's aapt into the R classes
# and the resource APK that Robolectric reads, and makes the HTTPS key of the server stand-in.
# Arguments: the framework-res.apk to build against, the key store password.
set -euo pipefail
framework=$1 password=$2
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/gen $t/unpacked $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aar/*.aar; do
	d=$t/unpacked/$(basename "$aar" .aar)
	if [ ! -d "$d" ]; then
		unzip -qo "$aar" -d "$d"
		# aapt 10 reads ids declared in values only as <item type="id">.
		[ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' \
			-exec sed -i 's/<id name=/<item type="id" name=/g; s/<\/id>/<\/item>/g' {} +
	fi
	[ -f "$d/classes.jar" ] && unzip -qn "$d/classes.jar" -d $t/classes
	[ -d "$d/res" ] && res+=(-S "$d/res")
	[ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I "$framework" -J $t/gen -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac --release 17 -nowarn -d $t/classes $(find $t/gen -name R.java)
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dordevia.shoptrack
END
# The stand-in serves shoptrack.example with this key; the tests and the start trust it.
[ -f $t/shoptrack-server.p12 ] || keytool -genkeypair -alias shoptrack -keyalg RSA -keysize 2048 \
	-validity 3650 -dname CN=shoptrack.example -ext SAN=dns:shoptrack.example -storetype PKCS12 \
	-keystore $t/shoptrack-server.p12 -storepass "$password" -keypass "$password"
