// Stand-in backend of the app, on this machine: the real parse-server on PostgreSQL in place of
// the app's hosted Parse backend, and the scene download host (the zips that start.sh packs from
// scenes/ and the app's bundled scenes) under /scenes/<scene_version>/<productId>.zip.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PORT || 1337);
const config = {
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/parse',
  appId: 'forestWallpaperApp',
  clientKey: 'forestClientKey',
  masterKey: process.env.MASTER_KEY || 'standInMasterKey',
  masterKeyIps: ['127.0.0.1', '::1'],
  serverURL: `http://localhost:${port}/parse`,
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: path.join(__dirname, 'files', 'parse') }),
  allowClientClassCreation: false,
};

async function main() {
  const parseServer = new ParseServer(config);
  await parseServer.start();
  const app = express();
  app.use('/parse', parseServer.app);
  app.use('/scenes', express.static(path.join(__dirname, 'files', 'scenes')));
  app.listen(port, () => console.log(`stand-in backend on http://localhost:${port}`));
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
