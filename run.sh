#!/bin/sh
# Starts the game in MicroEmulator's window, with the properties of game.jad.
# Build first with: mvn -B verify
cd "$(dirname "$0")"
EMU="$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar"
[ -f "$EMU" ] || mvn -B -q dependency:get -Dartifact=org.microemu:microemulator:2.0.4
exec java -cp "$EMU:target/game.jar" org.microemu.app.Main --propertiesjad game.jad cod7_j2me "$@"
