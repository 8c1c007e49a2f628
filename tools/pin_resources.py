#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that res/ defines to its number in the
first commit's R.java, so that R.java stays the app's R (see README). Run it after adding resources."""
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/garritec/app/R.java'), encoding='utf-8').read()
ids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
	for n, v in re.findall(r'public static final int (\w+) = (\d+);', m.group(2)):
		ids[(m.group(1), n)] = int(v)
defined = set()
tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
	'string-array': 'array', 'integer-array': 'array', 'attr': 'attr'}
for d in sorted(os.listdir(res)):
	base = d.split('-')[0]
	for f in sorted(os.listdir(os.path.join(res, d))):
		if base == 'values':
			if f == 'public.xml':
				continue
			text = open(os.path.join(res, d, f), encoding='utf-8').read()
			for tag, name in re.findall(r'<([\w-]+)[^>]*?\sname="([^"]+)"', text):
				if tag == 'item':
					t = re.search(r'<item[^>]*name="%s"[^>]*type="(\w+)"|<item[^>]*type="(\w+)"[^>]*name="%s"' % (re.escape(name), re.escape(name)), text)
					if t:
						defined.add((t.group(1) or t.group(2), name))
				elif tag in tags and not (tag == 'attr' and name.startswith('android:')):
					defined.add((tags[tag], name))
		else:
			defined.add((base, f.split('.')[0]))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
missing = []
for t, n in sorted(defined):
	key = (t, n.replace('.', '_'))
	if key not in ids:
		missing.append('%s/%s' % (t, n))
		continue
	out.append('\t<public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[key]))
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
if missing:
	sys.exit('not in R.java: ' + ', '.join(missing))
