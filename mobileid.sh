#!/bin/sh
# Starts MobileID in MicroEmulator 2.0.4: in its Swing window where DISPLAY is set, else headless.
# Further arguments go to MicroEmulator after the MIDlet class, e.g. --propertiesjad client.jad
# JAVA_OPTS passes JVM options, e.g. the trust store of the stand-in provisioning server.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/run.classpath
MAIN=org.microemu.app.Headless
[ -n "$DISPLAY" ] && MAIN=org.microemu.app.Main
exec java $JAVA_OPTS -cp "$(cat target/run.classpath):target/classes" $MAIN --rms file \
  com.lanlenix.mid.clients.mobileid.midlet.MobileID "$@"
