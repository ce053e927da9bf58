#!/usr/bin/env python3
"""Puts the android attributes that aapt's API 29 framework lacks back into R's styleables.

Usage: late-attrs.py <folder of R.java files> <android-all jar> <late-attrs.txt>...

build/aar-res.py leaves such attributes (android:lStar, ...) out of the AARs' declare-styleables
and lists them; the libraries' code still reads R.styleable.<Styleable>_android_<attr>, and the
Android runtime (API 35) knows the attributes. Each goes into its styleable's id array (kept in
ascending order, as obtainStyledAttributes needs) with its id from android-all's android.R.attr,
and the styleable's index fields follow the new order."""
import os
import re
import subprocess
import sys

r_folder, android_all, lists = sys.argv[1], sys.argv[2], sys.argv[3:]
wanted = {}
for path in lists:
    for line in open(path):
        styleable, attr = line.split()
        wanted.setdefault(styleable, set()).add(attr)
if not wanted:
    sys.exit(0)
javap = subprocess.run(["javap", "-constants", "-cp", android_all, "android.R$attr"],
                       capture_output=True, text=True, check=True).stdout
ids = {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", javap)}


def fix(text):
    for styleable, attrs in wanted.items():
        array = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % re.escape(styleable), text)
        if not array:
            continue
        old = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", array.group(1))]
        fields = {m.group(1): int(m.group(2)) for m in re.finditer(
            r"public static final int %s_(\w+) *= *(\d+);" % re.escape(styleable), text)}
        names = {index: name for name, index in fields.items()}
        added = {ids[a]: "android_" + a for a in attrs if a in ids and "android_" + a not in fields}
        if not added:
            continue
        entries = sorted([(v, names.get(i)) for i, v in enumerate(old)] + list(added.items()))
        body = ", ".join("0x%08x" % v for v, _ in entries)
        text = text[:array.start(1)] + "\n            " + body + "\n        " + text[array.end(1):]
        for index, (_, name) in enumerate(entries):
            if name is None:
                continue
            field = "public static final int %s_%s" % (styleable, name)
            line = "        %s = %d;" % (field, index)
            if name in fields:
                text = re.sub(r" *%s *= *\d+;" % re.escape(field), line, text)
            else:
                text = text.replace(array.group(0).split("=")[0], line + "\n        " + array.group(0).split("=")[0], 1)
    return text


for folder, _, files in os.walk(r_folder):
    if "R.java" in files:
        path = os.path.join(folder, "R.java")
        text = open(path, encoding="utf-8").read()
        open(path, "w", encoding="utf-8").write(fix(text))
