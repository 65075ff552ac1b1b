"""Writes one small R class per library package, holding the names of that library's R.txt with
the values that aapt gave them in the app's R.txt. androidx.fragment is skipped: the project holds
its own R there."""
import pathlib
import re
import sys

app_r, aar_root, out_root = (pathlib.Path(p) for p in sys.argv[1:4])
SKIP = {"androidx.fragment", "kr.dradavan.sound"}


def read(path):
    entries = {}
    for line in path.read_text(encoding="utf-8").splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3])
    return entries


app = read(app_r)
for aar in sorted(aar_root.iterdir()):
    r_txt, manifest = aar / "R.txt", aar / "AndroidManifest.xml"
    if not r_txt.is_file() or not manifest.is_file():
        continue
    package = re.search(r'package="([^"]+)"', manifest.read_text(encoding="utf-8")).group(1)
    if package in SKIP:
        continue
    by_type = {}
    for (kind, name) in read(r_txt):
        if (kind, name) in app:
            by_type.setdefault(kind, []).append((name,) + app[(kind, name)])
    lines = [f"package {package};", "", "public final class R {"]
    for kind in sorted(by_type):
        lines.append(f"  public static final class {kind} {{")
        for name, java_type, value in sorted(by_type[kind]):
            lines.append(f"    public static {'final ' if java_type == 'int' else ''}{java_type} {name} = {value};")
        lines.append("  }")
    lines.append("}")
    dest = out_root / package.replace(".", "/") / "R.java"
    dest.parent.mkdir(parents=True, exist_ok=True)
    dest.write_text("\n".join(lines) + "\n", encoding="utf-8")
