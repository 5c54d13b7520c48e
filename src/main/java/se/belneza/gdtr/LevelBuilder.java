/*
 * Builds a scene of seven bodies of radius 3 and mass 0 with the same surface values, and leaves
 * only body7 enabled. Each body is stored both in its own scene slot and in the scene's body list.
 * Bodies are then placed at entries of Scene.points and joined by eight springs that are not
 * fixed. Positions must be set before the springs are made, because each spring takes its length
 * from the distance between its bodies when it is built.
 */
package se.belneza.gdtr;

import se.belneza.gdtr.physics.Body;
import se.belneza.gdtr.physics.Spring;

/**
 * Builds a scene of seven bodies joined by springs.
 *
 */
public final class LevelBuilder {
    
    public static Scene buildLevel() {
        Scene scene = new Scene();

        Body body1 = new Body(3.0, 0.0);
        Body body2 = new Body(3.0, 0.0);
        Body body3 = new Body(3.0, 0.0);
        Body body4 = new Body(3.0, 0.0);
        Body body5 = new Body(3.0, 0.0);
        Body body6 = new Body(3.0, 0.0);
        Body body7 = new Body(3.0, 0.0);

        setupBody(body1);
        setupBody(body2);
        setupBody(body3);
        setupBody(body4);
        setupBody(body5);
        setupBody(body6);
        setupBody(body7);
        
        // all bodies but the last start disabled
        body1.enabled = false;
        body2.enabled = false;
        body3.enabled = false;
        body4.enabled = false;
        body5.enabled = false;
        body6.enabled = false;
        
        scene.setBody1(body1);
        scene.setBody2(body2);
        scene.setBody3(body3);
        scene.setBody4(body4);
        scene.setBody5(body5);
        scene.setBody6(body6);
        scene.setBody7(body7);
        
        scene.addBody(body1);
        scene.addBody(body2);
        scene.addBody(body3);
        scene.addBody(body4);
        scene.addBody(body5);
        scene.addBody(body6);
        scene.addBody(body7);
        
        // Point indices do not follow body order: body1 takes point 5, body6 point 7, body7 point
        // 3, and point 6 is unused. setPosition writes both the current and the previous position.
        body1.setPosition(Scene.points[5][0], Scene.points[5][1]);
        body2.setPosition(Scene.points[0][0], Scene.points[0][1]);
        body3.setPosition(Scene.points[1][0], Scene.points[1][1]);
        body4.setPosition(Scene.points[2][0], Scene.points[2][1]);
        body5.setPosition(Scene.points[4][0], Scene.points[4][1]);
        body6.setPosition(Scene.points[7][0], Scene.points[7][1]);
        body7.setPosition(Scene.points[3][0], Scene.points[3][1]);
        
        // Springs must come after setPosition: built earlier, every body would still be at (0,0)
        // and each spring length would be 0.
        scene.addSpring(new Spring(body1, body2, false));
        scene.addSpring(new Spring(body2, body3, false));
        scene.addSpring(new Spring(body3, body4, false));
        scene.addSpring(new Spring(body4, body5, false));
        scene.addSpring(new Spring(body5, body6, false));
        // body1 to body6 form a chain, and body4, body1 and body6 each also link to body7, giving
        // eight springs.
        scene.addSpring(new Spring(body4, body7, false));
        scene.addSpring(new Spring(body1, body7, false));
        scene.addSpring(new Spring(body6, body7, false));
        
        return scene;
    }

    /**
     * Sets the surface parameters of a body.
     * @param body 
     */
    private static void setupBody(Body body) {
        // Restitution keeps the Body default of 0.5; the other four values drop from 0.5 to 0.3.
        body.restitution = 0.5;
        body.friction = 0.3;
        body.drag = 0.3;
        body.spin = 0.3;
        body.rollingFriction = 0.3;
    }
}
