/*
 * Shows a libGDX 3D view of coloured boxes described by rows of numbers, with a camera the user
 * can move by dragging. loadCubes hands in the box rows, their colour strings and the camera, and
 * addCube can append rows later. create then sets up the camera, lighting and input. On every
 * frame, render builds, draws and frees one box model per row. render and dispose share the batch,
 * the model field and the IsReview flag.
 */
package com.syvemex.minecraft_studio.builder.gdx;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.syvemex.minecraft_studio.builder.ExplorerActivity;

public class GDXclass extends ApplicationAdapter{
    public PerspectiveCamera camera;
//        key - 0 - x | 1- y | 2- z | 3 - size x | 4 - size y | 5 - size z | 6 - texture u | 7 texture v
    float[][] BonesJson;
    /**
     * Colour strings read by Color.valueOf, where entry q colours row q of BonesJson.
     */
    String[] TagsArr;
    CameraInputController cameraController;
    Environment environment;
    ModelBatch modelBatch;
    Model model;
    ModelInstance instance;
    ModelBuilder modelBuilder;
    float[][] catchArr = new float[][]{};
    /**
     * Set only after a frame has reached modelBatch.end() without an exception, so dispose frees
     * the batch only once drawing has worked.
     */
    private boolean IsReview = false;
    /**
     * Builds a new array one row longer, because Java arrays cannot grow. For example, 3 rows
     * become 4, with cubeRow at index 3. Only the first 8 values of each row are kept.
     */
    public void addCube(float[] cubeRow){
        int[] sizeArr = new int[]{BonesJson.length + 1, 8};
        float[][] grownCubes = new float[sizeArr[0]][sizeArr[1]];
        // Every row, and cubeRow, need at least 8 values; cubeRow becomes the new last row.
        for (int x = 0; x<BonesJson.length; x++){
            for (int y = 0; y<8; y++){
                grownCubes[x][y] = BonesJson[x][y];
            }
        }
        for (int i = 0; i<8; i++){
            grownCubes[grownCubes.length-1][i] = cubeRow[i];
        }
        BonesJson = grownCubes;
    }
    // Background colour, r g b from 0 to 1
    float[] clearColor = {1, 1, 1};
    /**
     * Takes the current mob of the explorer (its cubes and their colours) and the background
     * colour. Must run before create(), which uses the camera.
     */
    public void loadCubes(PerspectiveCamera camera, float[] clearColor) {
        loadCubes(ExplorerActivity.ea.ToBonesArray(), ExplorerActivity.ea.ToCubesColorArray(), camera);
        this.clearColor = clearColor;
    }
    /**
     * Keeps the given arrays by reference, so later changes the caller makes to them show up in
     * the next frame.
     */
    public void loadCubes(float[][] BonesArr, String[] TagsArray, PerspectiveCamera camera) {
        BonesJson = BonesArr;
        TagsArr = TagsArray;
        this.camera = camera;
    }

    @Override
    public void create() {
        super.create();
        // A 67-degree field of view. Matching the viewport to the screen keeps boxes from
        // stretching, and update() recomputes the camera matrices from these values.
        camera.fieldOfView = 67;
        camera.viewportWidth = Gdx.graphics.getWidth();
        camera.viewportHeight = Gdx.graphics.getHeight();
        camera.update();

        modelBatch = new ModelBatch();

        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
        environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -2f));
        cameraController = new CameraInputController(camera);
        // Sends all input to the camera controller, so drags turn and zoom the camera around the
        // boxes.
        Gdx.input.setInputProcessor(cameraController);

    }

    @Override
    public void render() {
        super.render();
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // Because this follows glClear, the colour set here fills the screen at the next frame's
        // clear.
        Gdx.gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1);
        try {
            cameraController.update();
            modelBatch.begin(camera);
            for (int q = 0; q<BonesJson.length; q++) {
                // A row with a bad colour string or too few values throws here, and only that box
                // is skipped for this frame.
                try {
                    // createBox centres the box on the origin, so the instance is moved to the box
                    // centre, with y lowered by 15 and z flipped. For example, x=2, y=0, z=4 and
                    // size 4, 8, 2 give (4, -11, -5).
                    float[] pos = new float[]{BonesJson[q][0]+BonesJson[q][3]/2, BonesJson[q][1]+BonesJson[q][4]/2-15, -(BonesJson[q][2]+BonesJson[q][5]/2)};
                    float[] size = new float[]{BonesJson[q][3], BonesJson[q][4], BonesJson[q][5]};
                    int[] textureShift = new int[]{(int) BonesJson[q][6], (int) BonesJson[q][7]};
                    modelBuilder = new ModelBuilder();
                    model = modelBuilder.createBox(size[0], size[1], size[2], new Material(ColorAttribute.createDiffuse(Color.valueOf(TagsArr[q]))), Usage.Position | Usage.Normal);
                    instance = new ModelInstance(model, pos[0], pos[1], pos[2]);
                    modelBatch.render(instance, environment);
                    // Draws the box now, so its meshes can be freed before the next box is built.
                    modelBatch.flush();
                    model.dispose();
                    modelBuilder = null;
                    model = null;
                    instance = null;
                } catch (Exception ignored) {

                }
            }
            modelBatch.end();
            IsReview = true;
        }catch (Exception ignored){}
    }
    @Override
    public void dispose() {
        // If no frame ever finished, the batch is left alone. model is usually null here, since
        // render clears it after each box.
        if (IsReview) {
            modelBatch.dispose();
            if (model != null) {
                model.dispose();
            }
        }
        super.dispose();
    }

}
