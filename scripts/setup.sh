#!/usr/bin/env bash
# Installs from Debian's packages what the build, the tests and the start need, where it is missing:
# Maven and a JDK 17, Xvfb and GTK 3 for the SWT windows, a CJK font for the Chinese UI, WebKitGTK
# for the SWT browser window.
set -euo pipefail
need=()
command -v mvn >/dev/null || need+=(maven)
# a JDK with AWT's X11 library: the J05 test clicks through java.awt.Robot
[ -f "$(dirname "$(readlink -f "$(command -v javac)")")/../lib/libawt_xawt.so" ] || need+=(openjdk-17-jdk)
command -v xvfb-run >/dev/null || need+=(xvfb xauth)
dpkg -s libgtk-3-0 >/dev/null 2>&1 || dpkg -s libgtk-3-0t64 >/dev/null 2>&1 || need+=(libgtk-3-0)
dpkg -s libwebkit2gtk-4.1-0 >/dev/null 2>&1 || need+=(libwebkit2gtk-4.1-0)
fc-list :lang=zh 2>/dev/null | grep -q . || need+=(fonts-noto-cjk fontconfig)
if [ ${#need[@]} -gt 0 ]; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -q
	apt-get install -y -q "${need[@]}" || apt-get install -y -q $(printf '%s\n' "${need[@]}" | sed 's/^libgtk-3-0$/libgtk-3-0t64/')
fi
