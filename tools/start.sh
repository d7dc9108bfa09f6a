#!/bin/bash
# Starts the app: the backend stand-in on 127.0.0.1, the app pointed at it, SplashActivity under Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false
