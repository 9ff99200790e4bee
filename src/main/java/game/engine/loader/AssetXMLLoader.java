package game.engine.loader;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.xml.SlickXMLException;
import org.newdawn.slick.util.xml.XMLElement;
import org.newdawn.slick.util.xml.XMLElementList;
import org.newdawn.slick.util.xml.XMLParser;

/**
 * A AssetXMLLoader is used to load files of asset descriptions contained in XML files.
 */
class AssetXMLLoader {

    /* constructor *************************************************************************************************- */

    /**
     * Constructs a new AssetXMLLoader and parses the file, passing each child node of the root node to the handler.
     *
     * @param file path to the file
     * @param rootNodeName name of the root node
     * @param childNodeName name of the child node
     * @param handler handler for each child node
     * @throws SlickException in case assets could not be loaded
     */
    public AssetXMLLoader(String file, String rootNodeName, String childNodeName, Handler handler) throws SlickException {
        XMLParser parser = new XMLParser();
        XMLElement root = parser.parse(file, this.getClass().getResourceAsStream(file));

        if (root.getName().equals(rootNodeName)) {
            XMLElementList nodeList = root.getChildren();
            for (int i = 0; i < nodeList.size(); i++) {
                XMLElement node = nodeList.get(i);
                if (node.getName().equals(childNodeName)) {
                    handler.handle(node);
                } else {
                    throw new SlickXMLException("Invalid node '" + node.getName() + "'. Expecting a '" +
                            childNodeName + "' node.");
                }
            }
        } else {
            throw new SlickXMLException("Invalid document root node '" + root.getName() + "'. Expecting a '" +
                    rootNodeName + "' node.");
        }
    }

    /**
     * A Handler is passed to the AssetXMLLoader to handle child nodes.
     */
    public static interface Handler {
        
        /**
         * Handles the child node from the asset XML file.
         *
         * @param node a child node
         * @throws SlickException in case loading failed
         */
        public void handle(XMLElement node) throws SlickException;
    }
}
