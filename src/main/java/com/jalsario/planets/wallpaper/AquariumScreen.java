/*
 * Builds and draws one underwater scene for a live wallpaper with libGDX. The constructor parses
 * the scene's scene.xml with XStream. From that data it creates point lights, a perspective
 * camera, decals cut from a texture atlas and 2D particle effects, and it queues 3D models on an
 * AssetManager. render() runs once per frame: it applies a pending scene switch, advances the
 * timers, tweens and model animations, clamps the camera's x to the wallpaper's touch offset, and
 * finishes model setup once loading completes. It then draws models, decals and particles in that
 * order. Scene elements whose category is in the application's disabled set are skipped when they
 * are created.
 */
package com.jalsario.planets.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.g3d.decals.GroupStrategy;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.StreamUtils;
import com.valvania.util.CustomAnimationController;
import com.valvania.util.DecalSprite;
import com.model.Category;
import com.model.DecalWrapper;
import com.model.FishesScene;
import com.model.ModelWrapper;
import com.model.Movement;
import com.model.MyAnimatedDecal;
import com.model.MyCameraInfo;
import com.model.MyDecalInfo;
import com.model.MyFishData;
import com.model.MyInstance;
import com.model.MyLight;
import com.model.MyModelInfo;
import com.model.MyParticleSystemInfo;
import com.model.MySceneConfig;
import com.model.ParticleSystemWrapper;
import com.model.Rotation;
import com.model.SceneInfo;
import com.jalsario.planets.animation.AnimationManager;
import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.wallpaper.animation.AnimationFactory;
import com.jalsario.planets.wallpaper.animation.NewSpriteAccessor;
import com.jalsario.planets.wallpaper.entity.Fish;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Screen for one scene. It keeps the parsed scene data, the batches that draw it and the camera
 * limits that turn a horizontal touch offset into a camera position.
 */
public class AquariumScreen implements Screen {
	public static final String ASSETS_DATA_FOLDER_PATH = "data/";
	private static final String CLOWN_FISH_TEXTURE = ASSETS_DATA_FOLDER_PATH + "clownfish.jpg";
	private static final String SCENE_XML_FILENAME = "scene.xml";
	private static final String MODEL_EXTENSION_G3DB = ".g3db";
	private static final String TEXTURE_ATLAS_EXTENSION = ".atlas";

	/**
	 * Sits at z = 7 looking toward the background plane, which initCameraParameters places at z =
	 * 1; only its x changes after construction.
	 */
	public PerspectiveCamera cam;
	protected DecalBatch decalBatch;
	protected SpriteBatch spriteBatch;
	private TextureAtlas atlas;
	/**
	 * Seeded with the current wall-clock time, so each screen gets a different sequence.
	 */
	private Random random = new Random(new Date().getTime());
	public ModelBatch modelBatch;
	public Model fishModel;
	public Model boxModel;
	/**
	 * update() walks this list by index, and render() sizes its matrix array from it.
	 */
	public ArrayList<Fish> fishes = new ArrayList<Fish>();
	/**
	 * True from loadAssets until render sees the AssetManager finish and calls doneLoading; while
	 * it is true, no models are drawn.
	 */
	public boolean loading;
	public AssetManager assets;
	public ArrayList<DecalSprite> plants = new ArrayList<DecalSprite>();
	public ArrayList<DecalSprite> fixedDecals = new ArrayList<DecalSprite>();
	/**
	 * Holds every particle system from the scene file that is not in a disabled category. Each
	 * entry wraps a 2D ParticleEffect together with its placement data.
	 */
	public MyInstance[] particleEffectsBubbles = new MyInstance[0];

	private Environment environment;
	private ModelInstance planet;
	private ArrayList<MyInstance> modelsToRender = new ArrayList<MyInstance>();

	/**
	 * Drives the tweens that AnimationFactory registers for animated decals and rays; render
	 * advances it by deltaTime each frame.
	 */
	public TweenManager tweenManager = new TweenManager();
	private long lastUpdateTime;
	/**
	 * Decals that move or rotate through MyInstance.update rather than through tweens.
	 */
	MyInstance[] staticDecals = new MyInstance[0];
	Decal[] animatedDecals = new Decal[0];
	/**
	 * Tween-animated like animatedDecals, but added to the decal batch only while showRays is set.
	 */
	Decal[] rays = new Decal[0];

	/**
	 * Controllers for models that contain at least one animation; they are filled in doneLoading
	 * and stepped in render.
	 */
	List<CustomAnimationController> animationList = new ArrayList<CustomAnimationController>();

	private ParticleSystem particleSystem3d;
	private ParticleEffect bubblesEffect3d;
	private ParticleEffect originalBubblesEffect3d;
	private BillboardParticleBatch particleBatch;

	/**
	 * Toggles start out true and are overwritten from the application's settings in configure().
	 * render reads showRays and showBubbles every frame, so the setters take effect on the next
	 * frame.
	 */
	private boolean showRays = true;
	private boolean showBubbles = true;
	private boolean showPlankton = true;
	private boolean showFishes = true;

	private AquariumWallpaper aquariumWallpaper;
	private SceneInfo sceneInfo;
	/**
	 * Touch-offset values in screen units that correspond to cameraMinX and cameraMaxX; they are
	 * cached when initCameraParameters runs.
	 */
	private float cameraMinScreenX;
	private float cameraMaxScreenX;
	private String currentSceneName;
	private float cameraMinX;
	private float cameraMaxX;
	/**
	 * Horizontal distance, in scene units, that the camera can travel: the background width minus
	 * the width the camera sees at the background plane.
	 */
	private double cameraDx;
	private int screenWidth;
	private int screenHeight;
	private float screenAspectRatio;
	private FishesScene currentSceneData;
	private FishGame game;
	private SceneInfo sceneToChangeTo;
	private FishApplication application;
	/**
	 * Set from the scene's cameraInfo; when true, every camera move re-aims the camera at the
	 * stored look-at point.
	 */
	private boolean cameraShoudRotate;
	private float cameraLookAtX;
	private float cameraLookAtY;
	private float cameraLookAtZ;

	/**
	 * Hook for subclasses. It runs last in the constructor, after the scene, camera limits and
	 * particles exist.
	 */
	protected void additionalScreenConfig() {

	}

	/**
	 * Creates an empty screen: no scene is parsed and no camera, batches or GL resources are
	 * created.
	 */
	public AquariumScreen() {

	}

	/**
	 * Total touch offset seen last. It is captured at construction and overwritten each frame in
	 * render.
	 */
	private float screenOffsetX;
	private AndroidFiles androidFiles;

	/**
	 * The order of these calls matters. loadSceneData must run first, because the lights, assets,
	 * decals, particles and camera limits all read currentSceneData. The camera must exist before
	 * the decal strategy and the camera limits are computed. initScreenParameters must precede
	 * initCameraParameters, because the limits use the aspect ratio.
	 */
	public AquariumScreen(AquariumWallpaper aquariumWallpaper, SceneInfo sceneInfo, FishGame game) {
		super();
		this.aquariumWallpaper = aquariumWallpaper;
		this.sceneInfo = sceneInfo;
		this.currentSceneName = sceneInfo.getName();
		this.game = game;
		// Registers this screen with the application before any loading happens.
		application = FishApplication.getInstance();
		application.setCurrentScreen(this);

		configure();

		// Lets a single tween drive up to four values at once.
		Tween.setCombinedAttributesLimit(4);
		loadSceneData();
		environment = new Environment();
		createLights();

		cam = new PerspectiveCamera(HUMAN_FIELD_OF_VIEW, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		cam.position.set(0f, 0f, 7f);
		cam.near = 0.1f;
		cam.far = 300f;
		cam.update();

		modelBatch = new ModelBatch();
		spriteBatch = new SpriteBatch();
		assets = new AssetManager();

		androidFiles = new AndroidFiles(application.getAssets());

		// Only queues the models; they load step by step through assets.update() in render.
		loadAssets();

		// The comparator orders decals by their distance from the camera so that blended decals
		// are drawn from farthest to nearest.
		GroupStrategy strategy = new CameraGroupStrategy(cam, new ZStrategyComparator());
		decalBatch = new DecalBatch(strategy);

		// Registered before createScene because AnimationFactory builds tweens on Decal targets
		// there.
		Tween.registerAccessor(Decal.class, new NewSpriteAccessor());
		createScene();

		initScreenParameters();
		initCameraParameters();

		createParticles();

		// Starts from the wallpaper's current offset so the first frame matches the current scroll
		// position.
		screenOffsetX = aquariumWallpaper.getTotalTouchOffsetScreenX();

		additionalScreenConfig();
	}

	/**
	 * Copies the four display toggles from the application's settings. It is public, so it can be
	 * called again to refresh them.
	 */
	public void configure() {
		showBubbles = application.isBubblesEnabled();
		showPlankton = application.isPlanktonEnabled();
		showRays = application.isRaysEnabled();
		showFishes = application.isFishesEnabled();
	}

	/**
	 * Each entry's effect file is loaded from the folder named by the scene data's name, and that
	 * same folder is passed as the image directory for the effect's textures. This is a 2D g2d
	 * ParticleEffect, which render later draws into 3D space through the sprite batch's matrices.
	 */
	private void createParticles() {
		List<MyInstance> particleSystemsTempList = new ArrayList<MyInstance>();

		for (int i = 0; i < currentSceneData.getParticleSystems().length; i++) {
			MyParticleSystemInfo particleSystem = currentSceneData.getParticleSystems()[i];

			if (particleSystem.getCategory() != null
					&& application.getDisabledCategories().contains(particleSystem.getCategory().getName())) {
				continue;
			}

			com.badlogic.gdx.graphics.g2d.ParticleEffect particleEffect = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
			particleEffect.load(getHandle(ASSETS_DATA_FOLDER_PATH + currentSceneData.getName() + "/"
					+ particleSystem.getFile()), getHandle(ASSETS_DATA_FOLDER_PATH + currentSceneData.getName()));
			ParticleSystemWrapper particleWrapper = new ParticleSystemWrapper(particleEffect, particleSystem);
			MyInstance particleInstance = new MyInstance(particleWrapper, particleSystem.getMovement(), null);
			particleSystemsTempList.add(particleInstance);
		}
		// When the list is empty, the existing zero-length array is returned unchanged; otherwise
		// toArray allocates an array of the list's size.
		this.particleEffectsBubbles = particleSystemsTempList.toArray(particleEffectsBubbles);
	}

	public final static int HUMAN_FIELD_OF_VIEW = 67;
	public final static float FISH_SPEED_TO_ANIMATION_RATIO = 5f;

	/**
	 * Queues a model for every fish in the application's fish data and every model in the scene,
	 * without checking categories. Category filtering happens later in doneLoading. These model
	 * paths go through the AssetManager's own resolver, not through getHandle.
	 */
	private void loadAssets() {
		for (MyFishData fish : application.getFishData()) {
			assets.load(ASSETS_DATA_FOLDER_PATH + fish.getName() + MODEL_EXTENSION_G3DB, Model.class);
		}
		for (MyModelInfo planet : currentSceneData.getModels()) {
			assets.load(ASSETS_DATA_FOLDER_PATH + planet.getModel() + MODEL_EXTENSION_G3DB, Model.class);
		}
		loading = true;
	}

	/**
	 * Each light in the scene file becomes a PointLight with its RGB colour, position and
	 * intensity.
	 */
	private void createLights() {
		for (MyLight light : currentSceneData.getLights()) {
			environment.add(new PointLight().set(light.getRed(), light.getGreen(), light.getBlue(), light.getX(),
					light.getY(), light.getZ(), light.getIntensity()));
		}
	}

	/**
	 * Reads data/<scene>/scene.xml. When the application is not in high-res mode, "_lowres" is
	 * appended to the folder name. Later asset paths use the name stored inside the parsed scene,
	 * not this folder name.
	 */
	private void loadSceneData() {
		XStream xstream = new XStream();
		// XStream starts with no permitted types, then allows nulls, primitives, arrays, the
		// listed classes and anything under com.model.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] { String.class, ArrayList.class, FishesScene.class, MyLight.class,
				MyParticleSystemInfo.class, MyDecalInfo.class, MyAnimatedDecal.class, MyModelInfo.class,
				MyCameraInfo.class, MySceneConfig.class, Category.class, Rotation.class, Movement.class });
		xstream.allowTypesByWildcard(new String[] { "com.model.**" });
		// Lets the scene file contain elements with no matching field without failing the parse.
		xstream.ignoreUnknownElements();
		// Aliases map XML element names to classes. Each collection element (lights,
		// particleSystems, staticDecals and so on) is read into an ArrayList.
		xstream.alias("scene", FishesScene.class);
		xstream.alias("lights", ArrayList.class);
		xstream.alias("light", MyLight.class);
		xstream.alias("particleSystems", ArrayList.class);
		xstream.alias("plankton", ArrayList.class);
		xstream.alias("particleSystem", MyParticleSystemInfo.class);
		xstream.alias("staticDecals", ArrayList.class);
		xstream.alias("decal", MyDecalInfo.class);
		xstream.alias("animatedDecals", ArrayList.class);
		xstream.alias("rays", ArrayList.class);
		xstream.alias("animatedDecal", MyAnimatedDecal.class);
		xstream.alias("models", ArrayList.class);
		xstream.alias("model", MyModelInfo.class);
		xstream.alias("cameraInfo", MyCameraInfo.class);
		xstream.alias("sceneConfig", MySceneConfig.class);
		xstream.alias("category", Category.class);

		// Fields listed with useAttributeFor are read from XML attributes instead of child
		// elements, for example <light x="0" y="2" z="5" red="1" green="1" blue="1"
		// intensity="10"/>.
		xstream.useAttributeFor(MySceneConfig.class, "minX");
		xstream.useAttributeFor(MySceneConfig.class, "maxX");

		xstream.useAttributeFor(MyModelInfo.class, "maxAnimationSpeed");
		xstream.useAttributeFor(MyModelInfo.class, "minAnimationSpeed");
		xstream.useAttributeFor(MyModelInfo.class, "maxIntervalLength");
		xstream.useAttributeFor(MyModelInfo.class, "minIntervalLength");
		xstream.useAttributeFor(MyLight.class, "x");
		xstream.useAttributeFor(MyLight.class, "y");
		xstream.useAttributeFor(MyLight.class, "z");
		xstream.useAttributeFor(MyLight.class, "red");
		xstream.useAttributeFor(MyLight.class, "green");
		xstream.useAttributeFor(MyLight.class, "blue");
		xstream.useAttributeFor(MyLight.class, "intensity");

		xstream.useAttributeFor(MyParticleSystemInfo.class, "file");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "x");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "y");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "z");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "scale");

		xstream.useAttributeFor(MyDecalInfo.class, "name");
		xstream.useAttributeFor(MyDecalInfo.class, "width");
		xstream.useAttributeFor(MyDecalInfo.class, "height");
		xstream.useAttributeFor(MyDecalInfo.class, "x");
		xstream.useAttributeFor(MyDecalInfo.class, "y");
		xstream.useAttributeFor(MyDecalInfo.class, "z");

		xstream.useAttributeFor(MyDecalInfo.class, "repeat");
		xstream.useAttributeFor(MyDecalInfo.class, "transparent");

		xstream.useAttributeFor(MyDecalInfo.class, "initRotationAngleX");
		xstream.useAttributeFor(MyDecalInfo.class, "initRotationAngleY");
		xstream.useAttributeFor(MyDecalInfo.class, "initRotationAngleZ");

		xstream.useAttributeFor(MyAnimatedDecal.class, "name");
		xstream.useAttributeFor(MyAnimatedDecal.class, "width");
		xstream.useAttributeFor(MyAnimatedDecal.class, "height");
		xstream.useAttributeFor(MyAnimatedDecal.class, "x");
		xstream.useAttributeFor(MyAnimatedDecal.class, "y");
		xstream.useAttributeFor(MyAnimatedDecal.class, "z");
		xstream.useAttributeFor(MyAnimatedDecal.class, "animationType");
		xstream.useAttributeFor(MyAnimatedDecal.class, "animationValueFrom");
		xstream.useAttributeFor(MyAnimatedDecal.class, "animationValueTo");
		xstream.useAttributeFor(MyAnimatedDecal.class, "durationFrom");
		xstream.useAttributeFor(MyAnimatedDecal.class, "durationTo");

		xstream.useAttributeFor(FishesScene.class, "name");
		xstream.useAttributeFor(MyModelInfo.class, "x");
		xstream.useAttributeFor(MyModelInfo.class, "y");
		xstream.useAttributeFor(MyModelInfo.class, "z");
		xstream.useAttributeFor(MyModelInfo.class, "scale");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationX");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationY");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationZ");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationAngle");
		xstream.useAttributeFor(MyModelInfo.class, "model");

		xstream.alias("rotation", Rotation.class);
		xstream.useAttributeFor(Rotation.class, "axisX");
		xstream.useAttributeFor(Rotation.class, "axisY");
		xstream.useAttributeFor(Rotation.class, "axisZ");
		xstream.useAttributeFor(Rotation.class, "rotationSpeed");

		xstream.alias("movement", Movement.class);
		xstream.useAttributeFor(Movement.class, "startMaxY");
		xstream.useAttributeFor(Movement.class, "startMinY");
		xstream.useAttributeFor(Movement.class, "startX");
		xstream.useAttributeFor(Movement.class, "endX");
		xstream.useAttributeFor(Movement.class, "maxZ");
		xstream.useAttributeFor(Movement.class, "minZ");
		xstream.useAttributeFor(Movement.class, "endMaxY");
		xstream.useAttributeFor(Movement.class, "endMinY");
		xstream.useAttributeFor(Movement.class, "minInterval");
		xstream.useAttributeFor(Movement.class, "maxInterval");
		xstream.useAttributeFor(Movement.class, "speedMin");
		xstream.useAttributeFor(Movement.class, "speedMax");

		xstream.useAttributeFor(MyCameraInfo.class, "shouldRotate");
		xstream.useAttributeFor(MyCameraInfo.class, "lookAtX");
		xstream.useAttributeFor(MyCameraInfo.class, "lookAtY");
		xstream.useAttributeFor(MyCameraInfo.class, "lookAtZ");

		xstream.useAttributeFor(Category.class, "name");

		String sceneToLoad = currentSceneName;

		// For a scene named reef in low-res mode, this reads data/reef_lowres/scene.xml.
		if (!application.isHighRes()) {
			sceneToLoad += "_lowres";
		}

		if (Gdx.files.isLocalStorageAvailable()) {
		}

		// The stream is closed but errors are not caught, so a missing or malformed scene.xml fails
		// the whole constructor.
		InputStream is = getHandle(ASSETS_DATA_FOLDER_PATH + sceneToLoad + "/" + SCENE_XML_FILENAME).read();
		try {
			currentSceneData = (FishesScene) xstream.fromXML(is);
		} finally {
			StreamUtils.closeQuietly(is);
		}
	}

	/**
	 * Scenes marked downloadable are read from local storage, others from the bundled internal
	 * assets. The scene file, atlas and particle effects are all opened through this method.
	 */
	private FileHandle getHandle(String path) {
		FileHandle handle = null;
		if (sceneInfo.isDownloadable()) {
			handle = Gdx.files.local(path);
		} else {
			handle = Gdx.files.internal(path);
		}
		return handle;
	}

	private void createScene() {
		// The camera keeps its default of no rotation and a zero look-at point when the scene has
		// no cameraInfo.
		MyCameraInfo cameraInfo = currentSceneData.getCameraInfo();
		if (cameraInfo != null) {
			this.cameraShoudRotate = cameraInfo.isShouldRotate();
			this.cameraLookAtX = cameraInfo.getLookAtX();
			this.cameraLookAtY = cameraInfo.getLookAtY();
			this.cameraLookAtZ = cameraInfo.getLookAtZ();
		}

		// One atlas, data/<name>/<name>.atlas, supplies the texture regions for every static
		// decal, animated decal and ray.
		atlas = new TextureAtlas(getHandle(ASSETS_DATA_FOLDER_PATH + currentSceneData.getName() + "/"
				+ currentSceneData.getName() + TEXTURE_ATLAS_EXTENSION));
		List<MyInstance> tempList = new ArrayList<MyInstance>();
		// Static decals get their size, position and initial X, Y and Z rotations here; any
		// further motion comes from the Movement and Rotation wrapped in MyInstance.
		for (int i = 0; i < currentSceneData.getStaticDecals().size(); i++) {
			MyDecalInfo decalData = currentSceneData.getStaticDecals().get(i);
			if (decalData.getCategory() != null
					&& application.getDisabledCategories().contains(decalData.getCategory().getName())) {
				continue;
			}

			TextureRegion textureRegion = atlas.findRegion(decalData.getName());
			Decal decal = Decal.newDecal(textureRegion, decalData.isTransparent());
			decal.setDimensions(decalData.getWidth(), decalData.getHeight());
			decal.setPosition(decalData.getX(), decalData.getY(), decalData.getZ());
			decal.rotateX(decalData.getInitRotationAngleX());
			decal.rotateY(decalData.getInitRotationAngleY());
			decal.rotateZ(decalData.getInitRotationAngleZ());
			// The wrap mode is set on the atlas page texture, so it applies to every region that
			// shares that page.
			if (decalData.isRepeat()) {
				decal.getTextureRegion()
						.getTexture()
						.setWrap(Texture.TextureWrap.Repeat,
								Texture.TextureWrap.Repeat);
			}
			DecalWrapper decalWrapper = new DecalWrapper(decal);
			MyInstance movementDecalInstance = new MyInstance(decalWrapper, decalData.getMovement(),
					decalData.getRotation());
			Log.e("TAG", "movemetn " + decalData.getMovement());
			tempList.add(movementDecalInstance);
		}
		this.staticDecals = tempList.toArray(staticDecals);

		// Animated decals and rays are always created as transparent, whatever the scene file
		// says. Their motion comes only from the tweens that AnimationFactory registers on
		// tweenManager.
		List<Decal> animatedDecalsTempList = new ArrayList<Decal>();

		for (int i = 0; i < currentSceneData.getAnimatedDecals().length; i++) {
			MyAnimatedDecal animatedDecal = currentSceneData.getAnimatedDecals()[i];
			if (animatedDecal.getCategory() != null
					&& application.getDisabledCategories().contains(animatedDecal.getCategory().getName())) {
				continue;
			}

			TextureRegion textureRegion = atlas.findRegion(animatedDecal.getName());

			Decal decal = Decal.newDecal(textureRegion, true);
			decal.setDimensions(animatedDecal.getWidth(), animatedDecal.getHeight());
			decal.setPosition(animatedDecal.getX(), animatedDecal.getY(), animatedDecal.getZ());
			AnimationFactory.createAndRegisterTweenNew(tweenManager, decal, animatedDecal);
			animatedDecalsTempList.add(decal);
		}

		animatedDecals = animatedDecalsTempList.toArray(animatedDecals);
		// The list is reused for the rays, so it is cleared first; otherwise the rays array would
		// also contain every animated decal.
		animatedDecalsTempList.clear();

		for (int i = 0; i < currentSceneData.getRays().length; i++) {
			MyAnimatedDecal animatedDecal = currentSceneData.getRays()[i];
			if (animatedDecal.getCategory() != null
					&& application.getDisabledCategories().contains(animatedDecal.getCategory().getName())) {
				continue;
			}

			TextureRegion textureRegion = atlas.findRegion(animatedDecal.getName());

			Decal decal = Decal.newDecal(textureRegion, true);
			decal.setDimensions(animatedDecal.getWidth(), animatedDecal.getHeight());
			decal.setPosition(animatedDecal.getX(), animatedDecal.getY(), animatedDecal.getZ());
			AnimationFactory.createAndRegisterTweenNew(tweenManager, decal, animatedDecal);
			animatedDecalsTempList.add(decal);
		}

		rays = animatedDecalsTempList.toArray(rays);

	}

	/**
	 * Takes the pixel size of the default display, not the values passed to resize. For 1080 by
	 * 1920 the aspect ratio is 0.5625.
	 */
	private void initScreenParameters() {
		WindowManager wm = (WindowManager) aquariumWallpaper.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point displaySize = getDisplaySize(display);
		screenWidth = displaySize.x;
		screenHeight = displaySize.y;
		screenAspectRatio = (float) screenWidth / (float) screenHeight;
	}

	/**
	 * Computes how far the camera can slide so its view never leaves the background plane. With
	 * the default plane from -8 to 8 (width 16), dz = 6, a 67° field of view and an aspect ratio
	 * of 0.5625, the visible width is 2·6·tan(33.5°)·0.5625 ≈ 4.47. That gives cameraDx ≈ 11.53
	 * and a camera x range of about ±5.77.
	 */
	private void initCameraParameters() {
		float neutralX = 0;

		float backgroundPlaneMinX = -8;
		float backgroundPlaneMaxX = 8;

		// The scene's sceneConfig, when present, replaces the default plane width of -8 to 8.
		if (currentSceneData.getSceneConfig() != null) {
			backgroundPlaneMinX = currentSceneData.getSceneConfig().getMinX();
			backgroundPlaneMaxX = currentSceneData.getSceneConfig().getMaxX();
		}

		float backgroundPlaneZ = 1;

		float backgroundPlaneDx = backgroundPlaneMaxX - backgroundPlaneMinX;

		// fieldOfView is vertical, so multiplying by the aspect ratio converts the visible height
		// into the visible width.
		double alpha = Math.toRadians(cam.fieldOfView);
		float dz = Math.abs(backgroundPlaneZ - cam.position.z);
		double fovDx = 2 * dz * Math.tan(alpha / 2) * screenAspectRatio;
		cameraDx = backgroundPlaneDx - fovDx;
		cameraMinX = (float) (neutralX - 0.5 * cameraDx);
		// Continuing the example on a 1080-pixel-wide screen, the minimum maps to -1620 and the
		// maximum to 2700. The touch range spans four screen widths, centred half a screen to the
		// right of zero.
		cameraMinScreenX = sceneToScreenCoordinates(cameraMinX);
		cameraMaxX = (float) (neutralX + 0.5 * cameraDx);
		cameraMaxScreenX = sceneToScreenCoordinates(cameraMaxX);
	}

	/**
	 * Uses Display.getSize on API 13 and later, and the older getWidth and getHeight calls below
	 * that.
	 */
	@SuppressLint("NewApi")
	private static Point getDisplaySize(Display display) {
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(point);
		} else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}

		return point;
	}

	/**
	 * Feeds AnimationManager real elapsed time, capped at 0.1 s per step. A 16 ms frame gives
	 * 0.016, while a 5 s gap after a pause gives only 0.1. Because lastUpdateTime starts at 0, the
	 * first call is also capped at 0.1.
	 */
	private void updateAnimateManager() {
		long passedTime = SystemClock.elapsedRealtime();
		float diffSeconds = Math.min(0.1f, (passedTime - lastUpdateTime) / 1000f);
		lastUpdateTime = passedTime;

		AnimationManager.getInstance().update(diffSeconds);
	}

	/**
	 * Public and mutable. Changing it alters both coordinate conversions, but the cached screen
	 * limits only follow after initCameraParameters runs again.
	 */
	public static float CAMERA_MOVEMENT_FACTOR = 0.5f;

	/**
	 * Converts the touch offset to a scene x, clamps it to the camera range and moves the camera
	 * there. Continuing the earlier example, an offset of 3000 maps to about 6.46 and is clamped
	 * to 5.77. The method returns the clamped x.
	 */
	public float moveCamera(float screenOffsetX) {
		float x = screenToSceneCoordinates(screenOffsetX);
		if (x < cameraMinX) {
			x = cameraMinX;
		}
		if (x > cameraMaxX) {
			x = cameraMaxX;
		}
		cam.position.x = x;
		if (cameraShoudRotate) {
			cam.lookAt(cameraLookAtX, cameraLookAtY, cameraLookAtZ);
		}

		cam.update();

		return x;
	}

	/**
	 * Inverse of sceneToScreenCoordinates: (x − W/2)·cameraDx / (4·W). screenWidth / 2 is integer
	 * division, so an odd width loses half a pixel. For W = 1080 and cameraDx = 11.532, an offset
	 * of 2700 gives 5.766.
	 */
	public float screenToSceneCoordinates(float x) {
		return (float) ((x - screenWidth / 2) * cameraDx / screenWidth / 2) * CAMERA_MOVEMENT_FACTOR;
	}

	/**
	 * Maps a scene x to a touch offset as x·4·W / cameraDx + W/2. It divides by cameraDx, so it
	 * needs initCameraParameters to have computed a non-zero value.
	 */
	public float sceneToScreenCoordinates(float x) {
		return (float) (x / CAMERA_MOVEMENT_FACTOR * 2 * screenWidth / cameraDx + screenWidth / 2);
	}

	public float getCameraMinScreenX() {
		return cameraMinScreenX;
	}

	public float getCameraMaxScreenX() {
		return cameraMaxScreenX;
	}

	public float getCameraMinX() {
		return cameraMinX;
	}

	/**
	 * resize recomputes the limits, overwriting any value set here.
	 */
	public void setCameraMinX(float cameraMinX) {
		this.cameraMinX = cameraMinX;
	}

	public float getCameraMaxX() {
		return cameraMaxX;
	}

	public void setCameraMaxX(float cameraMaxX) {
		this.cameraMaxX = cameraMaxX;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Measures the distance from the camera to the point (0, 0, z) of each decal, so a decal's own
	 * x and y are ignored. It returns the sign of dist2 − dist1, which puts the farther decal
	 * first.
	 */
	private class ZStrategyComparator implements Comparator<Decal> {
		@Override
		public int compare(Decal o1, Decal o2) {
			float dist1 = cam.position.dst(0, 0, o1.getPosition().z);
			float dist2 = cam.position.dst(0, 0, o2.getPosition().z);
			return (int) Math.signum(dist2 - dist1);
		}
	}

	/**
	 * Runs once, after the AssetManager reports that every queued model is loaded. It builds an
	 * instance for each model whose category is not disabled.
	 */
	private void doneLoading() {
		List<MyInstance> modelsToRenderTempList = new ArrayList<MyInstance>();

		for (MyModelInfo planet : currentSceneData.getModels()) {
			if (planet.getCategory() != null && application.getDisabledCategories().contains(planet.getCategory().getName())) {
				continue;
			}
			Model model = assets.get(ASSETS_DATA_FOLDER_PATH + planet.getModel() + MODEL_EXTENSION_G3DB, Model.class);
			ModelInstance modelInstance = new ModelInstance(model);
			// setToTranslation resets the transform. The rotate and scale calls then multiply on
			// the right, so the model is scaled first, then rotated about the given axis by an
			// angle in degrees, then moved to its position.
			modelInstance.transform.setToTranslation(planet.getX(), planet.getY(), planet.getZ());
			modelInstance.transform.rotate(planet.getInitRotationX(), planet.getInitRotationY(),
					planet.getInitRotationZ(), planet.getInitRotationAngle());
			modelInstance.transform.scale(planet.getScale(), planet.getScale(), planet.getScale());
			ModelWrapper modelWrapper = new ModelWrapper(modelInstance);
			MyInstance movementPlanetInstance = new MyInstance(modelWrapper, planet.getMovement(), planet.getRotation());

			modelsToRender.add(movementPlanetInstance);

			// Only models that contain animations get a controller. It plays their first animation
			// with a loop count of -1 at speed 2.0.
			if (modelInstance.animations.size > 0) {
				CustomAnimationController animation = new CustomAnimationController(modelInstance, planet);
				animationList.add(animation);
				animation.setAnimation(modelInstance.animations.get(0).id, -1, 2.0f,
						new AnimationController.AnimationListener() {
							@Override
							public void onEnd(AnimationController.AnimationDesc animation) {

							}

							@Override
							public void onLoop(AnimationController.AnimationDesc animation) {

							}
						});
			}
		}

		// Clearing this flag stops render from polling the AssetManager and calling this method
		// again.
		loading = false;
	}

	/**
	 * Updates the viewport, then recomputes the screen size and the camera limits so that the
	 * touch mapping follows orientation changes.
	 */
	@Override
	public void resize(int width, int height) {
		cam.viewportWidth = width;
		cam.viewportHeight = height;
		cam.update();
		initScreenParameters();
		initCameraParameters();
	}

	/**
	 * Only records the request; render builds the new screen at the start of the next frame.
	 */
	public void changeScene(SceneInfo scene) {
		this.sceneToChangeTo = scene;
	}

	/**
	 * Depth testing uses LEQUAL with depth writes on, so models and decals hide one another by
	 * depth. The clear colour is opaque black.
	 */
	void setupSceneRendering() {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
		Gdx.gl.glDepthFunc(GL20.GL_LEQUAL);
		Gdx.gl.glDepthMask(true);
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
	}

	/**
	 * Each frame runs in a fixed order: hooks and any scene switch, time and animation updates,
	 * the camera move, loading completion, then drawing models, decals and particles. Models drawn
	 * before loading completes are simply absent.
	 */
	@Override
	public void render(float deltaTime) {
		setupSceneRendering();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		additionalRender(deltaTime);

		// The new screen comes from the application. This frame still finishes drawing the current
		// screen after setScreen is called.
		if (sceneToChangeTo != null) {
			AquariumScreen screen = application.createNewScreen(aquariumWallpaper, sceneToChangeTo, game);
			sceneToChangeTo = null;
			game.setScreen(screen);
		}

		updateAnimateManager();

		for (CustomAnimationController animation : animationList) {
			if (animation.target.animations.size > 0) {
				animation.update(deltaTime);
			}
		}

		// One 16-float matrix slot per fish. update() indexes this array by fish position, so its
		// length must match fishes.size().
		float[][] matrices = new float[fishes.size()][16];

		if (aquariumWallpaper != null && aquariumWallpaper.getTouchDetected()) {
			aquariumWallpaper.setTouchHandled();
		}

		update(matrices);

		// The camera follows the wallpaper's total touch offset, clamped to the scene's limits.
		moveCamera(aquariumWallpaper.getTotalTouchOffsetScreenX());

		float deltaX = aquariumWallpaper.getTotalTouchOffsetScreenX();

		tweenManager.update(deltaTime);
		// Particle effects advance only while bubbles are shown, so they stay frozen while hidden.
		if (showBubbles) {
			for (MyInstance particleEffect : particleEffectsBubbles) {
				particleEffect.update(deltaTime);
			}
		}

		for (MyInstance decalInstance : staticDecals) {
			decalInstance.update(deltaTime);
		}

		for (MyInstance movementPlanetInstance : modelsToRender) {
			movementPlanetInstance.update(deltaTime);
		}

		screenOffsetX = deltaX;

		// Short-circuit evaluation skips assets.update() once loading is false.
		if (loading && assets.update()) {
			doneLoading();
		}
		modelBatch.begin(cam);

		for (MyInstance instance : modelsToRender) {
			modelBatch.render((ModelInstance) instance.getTargetObject(), environment);
		}

		modelBatch.end();

		// Decals are queued after the models are drawn, and flush sorts them through the camera
		// group strategy.
		for (MyInstance movementDecalInstance : staticDecals) {
			decalBatch.add(((Decal) movementDecalInstance.getTargetObject()));
		}

		for (Decal decal : animatedDecals) {
			decalBatch.add(decal);
		}

		if (showRays) {
			for (Decal decal : rays) {
				decalBatch.add(decal);
			}
		}
		// Flushing here sends the decals to the GPU before the particle pass begins.
		decalBatch.flush();

		int particleSystemIndex = 0;

		if (showBubbles) {
			for (MyInstance particleSystem : particleEffectsBubbles) {

				// Each effect is drawn in 3D space: the camera's projection, then its view,
				// translated and scaled by that system's placement. The matrices are set again for
				// every system, and idt() resets the transform afterwards, so one system's offset
				// never carries over to the next.
				spriteBatch.setProjectionMatrix(cam.projection);
				spriteBatch.setTransformMatrix(cam.view);
				spriteBatch.getTransformMatrix().translate(particleSystem.getMyParticleSystemInfo().getX(),
						particleSystem.getMyParticleSystemInfo().getY(),
						particleSystem.getMyParticleSystemInfo().getZ());
				spriteBatch.getTransformMatrix()
						.scale(particleSystem.getMyParticleSystemInfo().getScale(),
								particleSystem.getMyParticleSystemInfo().getScale(),
								particleSystem.getMyParticleSystemInfo().getScale());
				spriteBatch.begin();
				((com.badlogic.gdx.graphics.g2d.ParticleEffect) particleSystem.getTargetObject()).draw(spriteBatch);
				spriteBatch.end();
				spriteBatch.getTransformMatrix().idt();
				particleSystemIndex++;
			}
		}

	}

	/**
	 * Hook for subclasses. It runs after the screen is cleared and before the scene switch and
	 * updates in the same frame.
	 */
	protected void additionalRender(float deltaTime) {

	}

	private Vector3[] pointsArray;
	private CatmullRomSpline<Vector3> catmull;

	@SuppressWarnings("unused")
	private void renderSpline() {
		// Debug helper: draws a Catmull-Rom spline through fixed points
		pointsArray = new Vector3[8];
		pointsArray[0] = new Vector3(-3, -2, 2);
		pointsArray[1] = new Vector3(-2.5f, -1.8f, 2);
		pointsArray[2] = new Vector3(-2.7f, -1, 2);
		pointsArray[3] = new Vector3(-2, -0.8f, 2);
		pointsArray[4] = new Vector3(-1.3f, -1, 2);
		pointsArray[5] = new Vector3(0, -0.5f, 2);
		pointsArray[6] = new Vector3(1, .5f, 2);
		pointsArray[7] = new Vector3(3, 1, 2);

		catmull = new CatmullRomSpline<Vector3>(pointsArray, true);

		int k = 100;

		Vector3 out = new Vector3();
		Vector3 out2 = new Vector3();

		ShapeRenderer shapeRenderer = new ShapeRenderer();
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(1, 0, 0, 1);

		for (int i = 0; i < k - 1; ++i) {
			catmull.valueAt(out, (float) i / (float) (k - 1));
			catmull.valueAt(out2, (float) (i + 1) / (float) (k - 1));

			shapeRenderer.line(out, out2);
		}
		shapeRenderer.end();
	}

	/**
	 * Passes each fish the matrix slot with the same index; matrices must have at least
	 * fishes.size() entries.
	 */
	public void update(float[][] matrices) {

		for (int i = 0; i < fishes.size(); i++) {
			Fish fish = fishes.get(i);
			fish.update(matrices[i]);
		}

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
	}

	/**
	 * Releases the batches, the atlas, each particle effect and, through the AssetManager, every
	 * loaded model. The fish list is emptied.
	 */
	@Override
	public void dispose() {
		if (bubblesEffect3d != null) {
			bubblesEffect3d.dispose();
		}
		modelBatch.dispose();
		spriteBatch.dispose();
		decalBatch.dispose();
		atlas.dispose();
		for (MyInstance particleEffect : particleEffectsBubbles) {
			((com.badlogic.gdx.graphics.g2d.ParticleEffect) particleEffect.getTargetObject()).dispose();
		}
		fishes.clear();
		assets.dispose();
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

	public boolean isShowRays() {
		return showRays;
	}

	public void setShowRays(boolean showRays) {
		this.showRays = showRays;
	}

	public boolean isShowBubbles() {
		return showBubbles;
	}

	public void setShowBubbles(boolean showBubbles) {
		this.showBubbles = showBubbles;
	}

	public boolean isShowPlankton() {
		return showPlankton;
	}

	public void setShowPlankton(boolean showPlankton) {
		this.showPlankton = showPlankton;
	}

	private static final Matrix4 MATRIX4 = new Matrix4();
	private static final Vector3 VECTOR3 = new Vector3(0, 0, 1);
}
