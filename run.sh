#!/usr/bin/env bash
# Builds and tests the app, or starts it under Robolectric.
#   ./run.sh test    builds and runs every test
#   ./run.sh start   starts the app and prints its screens (PNGs under target/screens/)
set -euo pipefail
cd "$(dirname "$0")"

# Maven cannot put an aar on the classpath: take each one's classes.jar first.
aars() {
    mkdir -p target/aars
    local spec name
    for spec in com.parse:parse-android:1.15.8 \
                com.google.android.gms:play-services-analytics:8.4.0 \
                com.google.android.gms:play-services-ads:8.4.0 \
                com.google.android.gms:play-services-basement:8.4.0 \
                androidx.test:monitor:1.8.0; do
        name=$(echo "$spec" | cut -d: -f2)
        if [ ! -s "target/aars/$name.jar" ]; then
            mvn -B -q dependency:copy -Dartifact="$spec:aar" -DoutputDirectory=target/aars -Dmdep.stripVersion=true
            unzip -p "target/aars/$name.aar" classes.jar > "target/aars/$name.jar"
        fi
    done
}

aars
bash stubs/server/start.sh
case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
