#!/usr/bin/env python3
"""Rewrites an unpacked AAR's res/ (argument: the res folder) into the forms that Debian's aapt
(version 1, framework resources of API 29) reads: <id> tags become <item type="id">, macros are
put in place where they are used, @id references become @+id, a percent dimen becomes a fraction
item and a dimen without unit a float item, an attribute that stands twice in one
declare-styleable keeps its first, navigation folders and those for API levels above 29 go, and
attributes of the android package newer than API 29 are dropped (those of a declare-styleable are
listed in late-attrs.txt beside res/, for build/late-attrs.py)."""
import os
import re
import shutil
import subprocess
import sys

res = sys.argv[1]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def known_android_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", dump))


for name in os.listdir(res):
    version = re.search(r"-v(\d+)\b", name)
    if name.startswith("navigation") or (version and int(version.group(1)) > 29):
        shutil.rmtree(os.path.join(res, name))

macros = {}
files = []
for folder, _, names in os.walk(res):
    for name in names:
        if name.endswith(".xml"):
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            for key, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[key] = value.strip()
            files.append((path, text))

known = None
late = []
for path, text in files:
    new = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', "", text)
    for _ in range(3):
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
    new = re.sub(r"<id name=", '<item type="id" name=', new)
    new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
    new = new.replace('"@id/', '"@+id/')
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', new)

    def dedupe(match):
        seen = set()
        out = []
        for line in match.group(0).split("\n"):
            attr = re.search(r'<attr name="([^"]+)"', line)
            if attr and attr.group(1) in seen:
                continue
            if attr:
                seen.add(attr.group(1))
            out.append(line)
        return "\n".join(out)

    new = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, new, flags=re.S)
    if "android:" in new:
        if known is None:
            known = known_android_attrs()
        strip = lambda a: a not in known

        def record(styleable):
            # build/late-attrs.py puts these back into R's styleables, which the libraries' code reads
            for attr in re.findall(r'<attr name="android:([A-Za-z]+)"\s*/>', styleable.group(0)):
                if strip(attr):
                    late.append(f"{styleable.group(1)}\t{attr}\n")
            return styleable.group(0)

        re.sub(r'<declare-styleable name="([^"]+)".*?</declare-styleable>', record, new, flags=re.S)
        new = re.sub(r'\s*<attr name="android:([A-Za-z]+)"\s*/>',
                     lambda m: "" if strip(m.group(1)) else m.group(0), new)
        new = re.sub(r'\s*<item name="android:([A-Za-z]+)">[^<]*</item>',
                     lambda m: "" if strip(m.group(1)) else m.group(0), new)
        new = re.sub(r'\s+android:([A-Za-z]+)="[^"]*"',
                     lambda m: "" if strip(m.group(1)) else m.group(0), new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)
if late:
    open(os.path.join(res, "..", "late-attrs.txt"), "w").writelines(late)
