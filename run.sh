#!/usr/bin/env bash
# bash run.sh test   — installs what a new machine lacks, builds, runs the tests
# bash run.sh start  — starts the comic server stand-in and the app under Robolectric up to MainActivity,
#                      writes target/screenshots/main.png and prints the texts on that screen
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
fi
case "${1:-test}" in
  start) shift; exec mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@" ;;
  *) shift || true; exec mvn -B test "$@" ;;
esac
