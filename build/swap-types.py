#!/usr/bin/env python3
"""Swaps two resource type ids of the app's package (0x7f) in a resource APK and in the R.java
files that aapt made with it.

Usage: swap-types.py <resources.ap_> <folder of R.java files> <type id> <type id>

Debian's aapt (version 1) always gives attr the type id 0x01, while the code names some anim and
attr resources by the numbers of a build where anim was 0x01 and attr 0x04. public.xml pins those
resources with the two type ids exchanged; this swap then puts each at the number the code uses.
It renumbers the type chunks, the type name pool, every reference in the resource table (values,
style parents, bag keys), every compiled XML file (resource map, attribute and text values) and R."""
import os
import re
import struct
import sys
import zipfile

apk, r_folder, type_a, type_b = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_type(type_id):
    return type_b if type_id == type_a else type_a if type_id == type_b else type_id


def swap_id(res_id):
    if res_id >> 24 != 0x7F:
        return res_id
    return (res_id & 0xFF00FFFF) | (swap_type((res_id >> 16) & 0xFF) << 16)


def fix_u32(buf, offset):
    struct.pack_into("<I", buf, offset, swap_id(struct.unpack_from("<I", buf, offset)[0]))


def fix_value(buf, offset):
    """A Res_value: size u16, res0 u8, dataType u8, data u32."""
    if buf[offset + 3] in REFERENCE_TYPES:
        fix_u32(buf, offset + 4)


def fix_type_chunk(buf, start):
    header_size, = struct.unpack_from("<H", buf, start + 2)
    buf[start + 8] = swap_type(buf[start + 8])
    entry_count, entries_start = struct.unpack_from("<II", buf, start + 12)
    for i in range(entry_count):
        offset, = struct.unpack_from("<I", buf, start + header_size + 4 * i)
        if offset == 0xFFFFFFFF:
            continue
        entry = start + entries_start + offset
        size, flags = struct.unpack_from("<HH", buf, entry)
        if flags & 0x0001:  # a bag: parent, count, then (name, value) pairs
            fix_u32(buf, entry + 8)
            count, = struct.unpack_from("<I", buf, entry + 12)
            item = entry + size
            for _ in range(count):
                fix_u32(buf, item)
                fix_value(buf, item + 4)
                item += 12
        else:
            fix_value(buf, entry + size)


def fix_package(buf, start, end):
    header_size, = struct.unpack_from("<H", buf, start + 2)
    type_strings, = struct.unpack_from("<I", buf, start + 268)
    pool = start + type_strings
    pool_header, = struct.unpack_from("<H", buf, pool + 2)
    a, b = pool + pool_header + 4 * (type_a - 1), pool + pool_header + 4 * (type_b - 1)
    buf[a:a + 4], buf[b:b + 4] = buf[b:b + 4], buf[a:a + 4]
    chunk = start + header_size
    while chunk < end:
        kind, _, size = struct.unpack_from("<HHI", buf, chunk)
        if kind == 0x0202:  # type spec
            buf[chunk + 8] = swap_type(buf[chunk + 8])
        elif kind == 0x0201:  # type
            fix_type_chunk(buf, chunk)
        chunk += size


def fix_table(data):
    buf = bytearray(data)
    header_size, = struct.unpack_from("<H", buf, 2)
    chunk = header_size
    while chunk < len(buf):
        kind, _, size = struct.unpack_from("<HHI", buf, chunk)
        if kind == 0x0200 and struct.unpack_from("<I", buf, chunk + 8)[0] == 0x7F:
            fix_package(buf, chunk, chunk + size)
        chunk += size
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    chunk = struct.unpack_from("<H", buf, 2)[0]
    while chunk < len(buf):
        kind, header_size, size = struct.unpack_from("<HHI", buf, chunk)
        if kind == 0x0180:  # resource map
            for offset in range(chunk + header_size, chunk + size, 4):
                fix_u32(buf, offset)
        elif kind == 0x0102:  # start element
            ext = chunk + header_size
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                fix_value(buf, ext + attr_start + i * attr_size + 12)
        elif kind == 0x0104:  # text
            fix_value(buf, chunk + header_size + 4)
        chunk += size
    return bytes(buf)


def is_compiled_xml(data):
    return len(data) >= 8 and struct.unpack_from("<HH", data, 0) == (0x0003, 8)


with zipfile.ZipFile(apk) as source:
    entries = [(info, source.read(info)) for info in source.infolist()]
with zipfile.ZipFile(apk + ".new", "w") as target:
    for info, data in entries:
        if info.filename == "resources.arsc":
            data = fix_table(data)
        elif is_compiled_xml(data):
            data = fix_xml(data)
        target.writestr(info, data)
os.replace(apk + ".new", apk)

pattern = re.compile(r"0x7f(%02x|%02x)([0-9a-f]{4})" % (type_a, type_b), re.I)
for folder, _, names in os.walk(r_folder):
    for name in names:
        if name == "R.java":
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            text = pattern.sub(lambda m: "0x7f%02x%s" % (swap_type(int(m.group(1), 16)), m.group(2)), text)
            open(path, "w", encoding="utf-8").write(text)
