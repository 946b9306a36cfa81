// Seeds the stand-in backend with what the app reads: remote config params, and, when the
// classes are empty, a Config row with banner positions, cross-promoted Wallpapers and their
// Images (plain placeholder pictures). Run by start.sh after the server is up.
const fs = require('fs');
const path = require('path');

const base = 'http://localhost:1337/parse';
const headers = {
  'X-Parse-Application-Id': 'forestWallpaperApp',
  'X-Parse-Master-Key': 'standInMasterKey',
};

async function call(method, route, body, contentType = 'application/json') {
  const response = await fetch(base + route, {
    method,
    headers: { ...headers, 'Content-Type': contentType },
    body: body === undefined || contentType !== 'application/json' ? body : JSON.stringify(body),
  });
  const json = await response.json();
  if (!response.ok) {
    throw new Error(`${method} ${route}: ${JSON.stringify(json)}`);
  }
  return json;
}

async function main() {
  const { params } = await call('GET', '/config');
  if (params.daysUntilPrompt === undefined || params.launchesUntilPrompt === undefined) {
    await call('PUT', '/config', { params: { daysUntilPrompt: 3, launchesUntilPrompt: 5 } });
  }
  const existing = await call('GET', '/classes/Wallpapers?limit=1');
  if (existing.results.length > 0) {
    return;
  }
  await call('POST', '/classes/Config', { bannerPositions: [1, 3] });
  const samples = [
    { name: 'Ocean Waves', packageName: 'com.jalsario.ocean.wallpaper', priority: 1, picture: 'ocean.png' },
    { name: 'Night Sky', packageName: 'com.jalsario.night.wallpaper', priority: 2, picture: 'night.png' },
  ];
  for (const sample of samples) {
    const data = fs.readFileSync(path.join(__dirname, 'pictures', sample.picture));
    const file = await call('POST', `/files/${sample.picture}`, data, 'image/png');
    const image = { __type: 'File', name: file.name, url: file.url };
    const wallpaper = await call('POST', '/classes/Wallpapers', {
      name: sample.name, packageName: sample.packageName, priority: sample.priority, image,
    });
    await call('POST', '/classes/Images', {
      wallpaper: { __type: 'Pointer', className: 'Wallpapers', objectId: wallpaper.objectId }, image,
    });
  }
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
