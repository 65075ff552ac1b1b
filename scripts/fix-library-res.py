"""Rewrites what aapt v1 rejects in the unpacked library resources (see BUILD-NOTES)."""
import pathlib
import re
import sys

root = pathlib.Path(sys.argv[1])
for xml in root.glob("*/res/**/*.xml"):
    text = xml.read_text(encoding="utf-8")
    new = text
    if xml.parent.name.startswith("values"):
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
    elif xml.parent.name.startswith("layout"):
        new = re.sub(r'"@id/', '"@+id/', new)
    if new != text:
        xml.write_text(new, encoding="utf-8")
